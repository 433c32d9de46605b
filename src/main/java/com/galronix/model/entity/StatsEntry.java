package com.galronix.model.entity;

/**
 * The locally stored user (table user_info): name = user name, title = encoded password, total =
 * has_login, pending = has_phone, done = has_class, ratio = role, remark = class id, rank =
 * loginEntry reg, level = 1 new local record / 2 existing one.
 */
public class StatsEntry {

	private String name;
	private String title;
	private int total;
	private int pending;
	private int done;
	private int ratio;
	private String remark;
	private int rank;
	private int level;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPending() {
		return pending;
	}

	public void setPending(int pending) {
		this.pending = pending;
	}

	public int getDone() {
		return done;
	}

	public void setDone(int done) {
		this.done = done;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
