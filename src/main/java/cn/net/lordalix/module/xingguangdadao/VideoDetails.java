// TODO(issue 6): a contestant's video page (layout activity_video_details; extras tid, fid, authorid, school).
package cn.net.lordalix.module.xingguangdadao;

import net.duohuo.dhroid.activity.BaseActivity;

public class VideoDetails extends BaseActivity {
}
