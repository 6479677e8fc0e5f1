// TODO(issue 5): video recorder (layout activity_recording): setResult(3, intent) with extra "uri" (the file path).
package cn.net.lordalix.module.wodequanzi.Rccording;

import net.duohuo.dhroid.activity.BaseActivity;

public class RecordingVedioActivity extends BaseActivity {
}
