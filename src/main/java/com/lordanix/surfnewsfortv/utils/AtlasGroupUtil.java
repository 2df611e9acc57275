package com.lordanix.surfnewsfortv.utils;

import com.lordanix.surfnewsfortv.beans.NewSingleBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;

import java.util.List;

/**
 * 图集分页工具：每页两行三列，六个大小相同的格子
 */
public class AtlasGroupUtil {
	private static final String TAG = AtlasGroupUtil.class.getSimpleName();
	/** 一行图集数目 */
	public static final int ATLAS_LINE_NUM = 3;
	/** 每页格子数目 */
	public static final int GRID_NUM = 6;

	private static AtlasGroupUtil intance = null;

	private AtlasGroupUtil() {
		super();
	}

	public static synchronized AtlasGroupUtil getIntance() {
		if (intance == null) {
			intance = new AtlasGroupUtil();
		}
		return intance;
	}

	/**
	 * 对外接口，将图集列表分页。
	 * <p>
	 * pageList is filled in place and also returned. The next item to place is the last page's
	 * fewData (0 for an empty list), so a call with the pages of an earlier call places only the
	 * items appended since then: a last page that is not full is completed first (it stays the
	 * same object), then new pages follow. Each entry's fewData is its item's index in atlasList;
	 * entry i of a page fills cell i of the grid.
	 *
	 * @param atlasList
	 *            图集列表
	 * @param pageList
	 *            页列表（新建的空列表，或上一次分好的页）
	 * @return pageList
	 */
	public synchronized List<NewsPageBean> dataToGroup(List<NewsBean> atlasList,
			List<NewsPageBean> pageList) {
		if (pageList == null) {
			// A null page list returns null. A null atlas list adds nothing and returns the pages
			// unchanged.
			return null;
		}
		int size = atlasList == null ? 0 : atlasList.size();
		NewsPageBean pageBean = null;
		int fewData = 0;
		int pageSize = pageList.size();
		if (pageSize > 0) {
			NewsPageBean last = pageList.get(pageSize - 1);
			// The last page's fewData counts the items already placed, so only later items are
			// added.
			fewData = last.getFewData();
			if (!last.isPageFull()) {
				pageBean = last;
			}
		}

		while (fewData < size) {
			if (pageBean == null) {
				pageBean = new NewsPageBean();
				// pageId is the 0-based page index, and groups is its 1-based number.
				pageBean.setPageId(pageList.size());
				pageBean.setGroups(pageList.size() + 1);
				pageBean.setPageFull(false);
				pageList.add(pageBean);
			}
			List<NewSingleBean> singleList = pageBean.getSingleList();
			int cell = singleList.size();
			NewSingleBean singleBean = new NewSingleBean(false);
			// id and theFew both hold the cell, 0..5. For example, item 8 goes to page 1, cell 2,
			// in the upper row.
			singleBean.setId(cell);
			singleBean.setTheFew(cell);
			singleBean.setFewData(fewData);
			singleBean.setGroups(pageBean.getPageId());
			singleBean.setNewsId(atlasList.get(fewData).getNewsId());
			// 1 = 上一行, 2 = 下一行
			singleBean.setUpOrDown(cell < ATLAS_LINE_NUM ? 1 : 2);
			singleList.add(singleBean);
			fewData++;

			// index is the next free cell; fewData the next item of atlasList to place.
			pageBean.setIndex(singleList.size());
			pageBean.setFewData(fewData);
			// A full page is released, so the next item opens a new page.
			if (singleList.size() >= GRID_NUM) {
				pageBean.setPageFull(true);
				pageBean = null;
			}
		}
		LogUtils.LOGD(TAG, "dataToGroup: items = " + size + ", pages = " + pageList.size());
		return pageList;
	}
}
