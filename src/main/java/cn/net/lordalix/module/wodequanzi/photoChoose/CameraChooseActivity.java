// TODO(issue 5): gallery photo picker: setResult(2, intent) with StringArrayList extra "imgList".
package cn.net.lordalix.module.wodequanzi.photoChoose;

import net.duohuo.dhroid.activity.BaseActivity;

public class CameraChooseActivity extends BaseActivity {
}
