// TODO(issue 5): the post thread page (layouts activity_circle_detial, item_circle_comment; extras "tid", "fid" as Strings).
package cn.net.lordalix.module.common.circle;

import net.duohuo.dhroid.activity.BaseActivity;

public class CircleActivity extends BaseActivity {
}
