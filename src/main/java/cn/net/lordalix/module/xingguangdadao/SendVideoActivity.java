// TODO(issue 6): upload a contest video (layout activity_send_video; extra "fid").
package cn.net.lordalix.module.xingguangdadao;

import net.duohuo.dhroid.activity.BaseActivity;

public class SendVideoActivity extends BaseActivity {
}
