package cn.net.lordalix.entity;

/** A reply under a forum dynamic (filled by Gson). */
public class Replys {
	private String content;
	private String yourname;

	public String getContent() {
		return content;
	}

	public String getYourname() {
		return yourname;
	}
}
