/*
 * Wraps one page of Dynamic items together with the page number and page size, both kept as
 * strings. Nothing checks that the list length matches pageSize.
 */
package cn.net.lordalix.entity;

import java.util.List;

public class ListDynamic {
	private String pageSize;//每页最大的size
	private List<Dynamic> list;//当前页文章
	private String page;//当前页码
	
	
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	@Override
	public String toString() {
		return "ListDynamic [pageSize=" + pageSize + ", list=" + list
				+ ", page=" + page + "]";
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setList(List<Dynamic> list) {
		this.list = list;
	}
	public List<Dynamic> getList() {
		return list;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getPage() {
		return page;
	}
	
	
}
