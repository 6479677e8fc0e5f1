/*
 * Holds one forum thread as plain string fields, each with a getter and setter, plus a reply list,
 * a picture URL list and a toString that prints every field. Nothing is derived or checked. Counts
 * and dates are kept as strings exactly as set. The two list setters store the reference they are
 * given.
 */
package cn.net.lordalix.entity;

import java.util.List;

public class Dynamic {
	/**
	 * Means the same as authorid below but is a separate field with its own accessor pair, so
	 * setting one leaves the other unchanged.
	 */
	private String authorId;//主题作者ID
	private String fupName;//帖子栏目名字
	private String replycontent;//可以忽略
	private String commentTime;//主题时间
	/**
	 * Read and written by two accessor pairs, getFName/setFName and getfName/setfName, and all
	 * four touch this one field.
	 */
	private String fName;//栏目名字
	private String subject;//主题名字
	private String userName;//主题作者名字
	private String author;//可以忽略
	private String icon;//主题作者图标
	private String pid;
	/**
	 * Holds the list reference that setReplys receives, and stays null until it is set.
	 */
	private List<Replys> replys;//回贴列表
	private List<String> pictureUrl;//所有图片列表
	private String authorid;//主题作者id
	private String tid;//主题tid
	private String fid;//栏目ID
	private String postdate;//主题发送日期
	/**
	 * The reply count is kept as text, so callers must parse it before doing any arithmetic.
	 */
	private String replies;//总共回复数
	private String dig;
	private String fight;
	private String shares;
	/**
	 * The markup is stored as it arrives, so anything that shows this value must strip or render
	 * the HTML tags itself.
	 */
	private String content;//内容包含html标签
	
	
	/**
	 * Joins every field in declaration order. The two lists print through their own toString, so
	 * replies and URLs appear inline, and any unset field prints as null.
	 */
	@Override
	public String toString() {
		return "Dynamic [authorId=" + authorId + ", fupName=" + fupName
				+ ", replycontent=" + replycontent + ", commentTime="
				+ commentTime + ", fName=" + fName + ", subject=" + subject
				+ ", userName=" + userName + ", author=" + author + ", icon="
				+ icon + ", pid=" + pid + ", replys=" + replys
				+ ", pictureUrl=" + pictureUrl + ", authorid=" + authorid
				+ ", tid=" + tid + ", fid=" + fid + ", postdate=" + postdate
				+ ", replies=" + replies + ", dig=" + dig + ", fight=" + fight
				+ ", shares=" + shares + ", content=" + content + "]";
	}
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	public String getAuthorId() {
		return authorId;
	}
	public void setFupName(String fupName) {
		this.fupName = fupName;
	}
	public String getFupName() {
		return fupName;
	}
	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}
	public String getReplycontent() {
		return replycontent;
	}
	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}
	public String getCommentTime() {
		return commentTime;
	}
	public void setFName(String fName) {
		this.fName = fName;
	}
	public String getFName() {
		return fName;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getSubject() {
		return subject;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserName() {
		return userName;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthor() {
		return author;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIcon() {
		return icon;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPid() {
		return pid;
	}
	public void setReplys(List<Replys> replys) {
		this.replys = replys;
	}
	public List<Replys> getReplys() {
		return replys;
	}
	/**
	 * A second accessor pair for fName, with the same effect as getFName and setFName.
	 */
	public String getfName() {
		return fName;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}
	public String getAuthorid() {
		return authorid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTid() {
		return tid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getFid() {
		return fid;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public String getReplies() {
		return replies;
	}
	public void setDig(String dig) {
		this.dig = dig;
	}
	public String getDig() {
		return dig;
	}
	public void setFight(String fight) {
		this.fight = fight;
	}
	public String getFight() {
		return fight;
	}
	public void setShares(String shares) {
		this.shares = shares;
	}
	public String getShares() {
		return shares;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public List<String> getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(List<String> pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	

}
