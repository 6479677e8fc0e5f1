// TODO(issue 3): the version/update page (layout activity_option).
package cn.net.lordalix.module.setting;

import net.duohuo.dhroid.activity.BaseActivity;

public class Option extends BaseActivity {
}
