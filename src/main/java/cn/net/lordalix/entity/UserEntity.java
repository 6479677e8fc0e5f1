package cn.net.lordalix.entity;

import java.io.Serializable;

/** The logged-in user, as /user/myAllInfo gives it. */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String userId;
	private String userNick;
	private String headImg;
	private String company_name;
	private String phone;
	private String sex;
	private String type;
	private String dragon_money_total;
	private String birthday;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDragon_money_total() {
		return dragon_money_total;
	}

	public void setDragon_money_total(String dragon_money_total) {
		this.dragon_money_total = dragon_money_total;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	@Override
	public String toString() {
		return "UserEntity [userName=" + userName + ", userId=" + userId + ", userNick=" + userNick + ", headImg=" + headImg
				+ ", company_name=" + company_name + ", phone=" + phone + ", sex=" + sex + ", type=" + type
				+ ", dragon_money_total=" + dragon_money_total + ", birthday=" + birthday + "]";
	}
}
