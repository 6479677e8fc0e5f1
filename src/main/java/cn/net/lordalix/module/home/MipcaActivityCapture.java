// TODO(issue 4): QR scanner (layout activity_capture): decodes with zxing, returns extra "result" with RESULT_OK.
package cn.net.lordalix.module.home;

import net.duohuo.dhroid.activity.BaseActivity;

public class MipcaActivityCapture extends BaseActivity {
}
