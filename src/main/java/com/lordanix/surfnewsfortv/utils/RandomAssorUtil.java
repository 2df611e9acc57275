/*
 * Splits a list of news items into pages of six slots, two rows of three cells, where one item may
 * take two neighbouring cells. dataToGroup keeps the caller's page list, and dataAnalyse calls
 * pageToData until the last page's saved data index reaches the list size. pageToData resumes an
 * unfinished last page or starts a new one, then walks slots 0 to 5 in order, handing each to a
 * per-slot suanfa method. Those methods share grids, fewData and groups, so a span made by an
 * earlier slot blocks a later one. The slot pattern repeats every three pages, and each full page
 * uses four items.
 */
package com.lordanix.surfnewsfortv.utils;

import com.lordanix.surfnewsfortv.beans.NewSingleBean;
import com.lordanix.surfnewsfortv.beans.NewsBean;
import com.lordanix.surfnewsfortv.beans.NewsPageBean;

import java.util.List;
import java.util.Random;

/**
 * 翻转布局随机工具
 */
public class RandomAssorUtil {
	/** 一组最大新闻数目 */
	public static final int NEWS_TOTAL_NUM = 2;
	/** 一行新闻数目 */
	public static final int NEWS_LINE_NUM = 3;
	/** 最后一组最大行数 */
	public static final int LINE_LAST_NUM = 2;
	/** 模板标识数组 第一行 */
	private static final String[][] templets = { { "a", "b", "c" },
			{ "0", "1", "2" } };
	/** 排版方案类型 */
	private static final int[] newsForms = { 0, 1, 2 };
	/** 方案一, 小--大--大 */
	public static final int NEWS_FORM_ONE = newsForms[0];
	/** 方案二, 小--小--大 */
	public static final int NEWS_FORM_TWO = newsForms[1];
	/** 方案三, 小--小--小 */
	public static final int NEWS_FORM_THREE = newsForms[2];
	/** 总格子数目 */
	public static final int GRID_NUM = 6;
	/** 方案一 */
	private static final int[] templets1 = { NEWS_FORM_ONE, NEWS_FORM_TWO,
			-1, -1, NEWS_FORM_THREE, NEWS_FORM_THREE };
	/** 方案二 */
	private static final int[] templets2 = { NEWS_FORM_ONE, NEWS_FORM_ONE,
			NEWS_FORM_THREE, -1, -1, NEWS_FORM_THREE };
	/** 方案三 */
	private static final int[] templets3 = { NEWS_FORM_TWO, -1,
			NEWS_FORM_THREE, NEWS_FORM_THREE, NEWS_FORM_TWO, -1 };
	private static final int NEWS_FORM_DEF = -1;
	/**
	 * Shared instance from getIntance; the constructor also assigns it, so the most recently built
	 * object replaces it.
	 */
	private static RandomAssorUtil intance = null;

	/**
	 * Occupancy of the current page, row 0 on top and row 1 below; a non-empty string marks a
	 * taken cell, and only emptiness is ever tested.
	 */
	private String[][] grids;
	/**
	 * Pages begun so far; groups % 3 picks the template, it grows when slot 5 is filled or the
	 * data runs out, and pageId is saved as groups - 1.
	 */
	private int groups = 0;
	/**
	 * Absolute index in the data list of the next item to place; it advances only when a slot
	 * takes an item.
	 */
	private int fewData = 0;

	private List<NewsPageBean> pageList;

	public RandomAssorUtil() {
		super();
		grids = new String[LINE_LAST_NUM][NEWS_LINE_NUM];
		intance = this;
	}

	/**
	 * Recurses once per page made, stopping when the last page's fewData is at or past the list
	 * size. With 9 items and no pages this gives pages of 4, 4 and 1 items, and the third is left
	 * unfinished. Empty data with no pages adds nothing.
	 */
	private void dataAnalyse(List<?> dataList) {
		int size = dataList.size();
		int pageSize = pageList.size();
		if (pageSize > 0) {
			NewsPageBean pageBean = pageList.get(pageSize - 1);
			fewData = pageBean.getFewData();
		} else {
			fewData = 0;
		}
		if (fewData < size) {
			pageToData(dataList);
			dataAnalyse(dataList);
		} else {
			return;
		}
	}

	public static RandomAssorUtil getIntance() {
		if (intance == null) {
			intance = new RandomAssorUtil();
		}
		return intance;
	}

	/**
	 * Returns 0 to n-1 from a new Random; n must be positive or nextInt throws
	 * IllegalArgumentException.
	 */
	public static int getRandom(int n) {
		Random ran = new Random();
		return ran.nextInt(n);
	}

	/**
	 * Includes from and excludes to: getRandom(3, 6) gives 3, 4 or 5, so to must exceed from.
	 */
	public static int getRandom(int from, int to) {
		return getRandom(to - from) + from;
	}

	public static boolean isEmpty(String str) {
		if (str == null || str.equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds or resumes one page and appends it to pageList. After a full page, a fresh grid is
	 * needed, or the old page's spans would mark these cells as taken. An unfinished page is taken
	 * off the list and re-added at the end, so it never appears twice.
	 */
	private void pageToData(List<?> dataList) {
		int pageSize = pageList.size();
		NewsPageBean pageBean = null;
		if (pageSize > 0) {
			pageBean = pageList.get(pageSize - 1);
			if (pageBean.isPageFull()) {
				grids = null;
				grids = new String[LINE_LAST_NUM][NEWS_LINE_NUM];
				// 数据分割下标
				fewData = pageBean.getFewData();
				groups = pageBean.getGroups();
				// 页面布局下标
				pageBean = new NewsPageBean();
			} else {
				pageList.remove(pageSize - 1);
				grids = pageBean.getGrids();
				// 数据分割下标
				fewData = pageBean.getFewData();
				// Undoes the increment made when this page stopped early, so groups % 3 selects
				// the same template again.
				groups = pageBean.getGroups() - 1;
			}
		} else {
			grids = null;
			grids = new String[LINE_LAST_NUM][NEWS_LINE_NUM];
			// 数据分割下标
			fewData = 0;
			// 数据处理组下标
			groups = 0;
			pageBean = new NewsPageBean();
		}
		int size = dataList.size();
		int index = pageBean.getIndex();
		List<NewSingleBean> singleList = pageBean.getSingleList();
		boolean pageFull = true;
		int lastIndex = index;
		while (index < GRID_NUM) {
			// Data ran out: the page is saved unfinished with lastIndex at this unfilled slot, the
			// one the next call resumes from. groups is raised so that pageId still equals this
			// page's number.
			if (fewData == size) {
				groups++;
				lastIndex = index;
				pageFull = false;
				break;
			}
			int type = typeToTemp(index);
			// The id is read even for slots a span already covers; those slot methods ignore it
			// and take no item. Each element must be a NewsBean, or the cast throws
			// ClassCastException.
			long newsId = ((NewsBean) dataList.get(fewData)).getNewsId();
			NewSingleBean newsBean = null;
			// Slots 0-2 are row 0 and slots 3-5 are row 1, left to right; slots 2 and 5 use
			// methods that never span right, as they sit in the last column.
			switch (index) {
			case 0:
				newsBean = suanfa0(type, newsId);
				newsBean.setId(index);
				newsBean.setTheFew(index);
				singleList.add(newsBean);
				break;
			case 1:
				newsBean = suanfa1(type, newsId);
				newsBean.setId(index);
				newsBean.setTheFew(index);
				singleList.add(newsBean);
				break;
			case 2:
				newsBean = suanfa3(type, newsId);
				newsBean.setId(index);
				newsBean.setTheFew(index);
				singleList.add(newsBean);
				break;
			case 3:
				newsBean = suanfa4(type, newsId);
				newsBean.setId(index);
				newsBean.setTheFew(index);
				singleList.add(newsBean);
				break;
			case 4:
				newsBean = suanfa5(type, newsId);
				newsBean.setId(index);
				newsBean.setTheFew(index);
				singleList.add(newsBean);
				break;
			case 5:
				newsBean = suanfa7(type, newsId);
				newsBean.setId(index);
				newsBean.setTheFew(index);
				singleList.add(newsBean);
				groups++;
				break;
			default:
				break;
			}
			lastIndex = index;
			index++;
		}
		pageBean.setFewData(fewData);
		pageBean.setGrids(grids);
		pageBean.setGroups(groups);
		pageBean.setIndex(lastIndex);
		pageBean.setPageId(groups - 1);
		pageBean.setPageFull(pageFull);
		pageBean.setSingleList(singleList);
		pageList.add(pageBean);
	}

	/**
	 * Top-left cell, always placed. Type 0 also takes the cell below (form one), type 1 the cell
	 * to the right (form two), and anything else only this cell (form three). Stamps fewData and
	 * groups on the bean, then moves to the next item.
	 */
	private NewSingleBean suanfa0(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		/** 执行算法，若有排斥项，无影响，则不做组的推进 */
		int newsForm = NEWS_FORM_THREE;
		grids[0][0] = templets[0][0];
		switch (templet_type) {
		case 0:
			grids[1][0] = templets[1][0];
			newsForm = newsForms[templet_type];
			break;
		case 1:
			grids[0][1] = templets[0][1];
			newsForm = newsForms[templet_type];
			break;
		default:
			break;
		}
		/** 处理完毕，生成新闻数据信息 */
		newsBean.setNewsId(newsId);

		newsBean.setFewData(fewData);
		newsBean.setGroups(groups);
		newsBean.setNewsFrom(newsForm);
		newsBean.setUpOrDown(1);

		fewData++;
		return newsBean;
	}

	/**
	 * If slot 0 spread into this cell, returns a setDownBody(true) bean with no news id and uses
	 * no item. Otherwise type 0 spans down and type 1 spans right.
	 */
	private NewSingleBean suanfa1(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		if (!isEmpty(grids[0][1])) {
			/** 即(0,1)有值 */
			newsBean.setDownBody(true);
		} else {
			/** 执行算法，若有排斥项，无影响，则不做组的推进 */
			int newsForm = NEWS_FORM_THREE;
			grids[0][1] = templets[0][1];
			switch (templet_type) {
			case 0:
				grids[1][1] = templets[1][1];
				newsForm = newsForms[templet_type];
				break;
			case 1:
				grids[0][2] = templets[0][2];
				newsForm = newsForms[templet_type];
				break;
			default:
				break;
			}
			/** 处理完毕，生成新闻数据信息 */
			newsBean.setNewsId(newsId);

			newsBean.setFewData(fewData);
			newsBean.setGroups(groups);
			newsBean.setNewsFrom(newsForm);
			newsBean.setUpOrDown(1);

			fewData++;
		}
		return newsBean;
	}

	private NewSingleBean suanfa2(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		if (!isEmpty(grids[0][2])) {
			/** 即(0,2)有值 */
			newsBean.setDownBody(true);
		} else {
			/** 执行算法，若有排斥项，无影响，则不做组的推进 */
			int newsForm = NEWS_FORM_THREE;
			grids[0][2] = templets[0][2];
			switch (templet_type) {
			case 0:
				grids[1][2] = templets[1][2];
				newsForm = newsForms[templet_type];
				break;
			case 1:
				grids[0][3] = templets[0][3];
				newsForm = newsForms[templet_type];
				break;
			default:
				break;
			}
			/** 处理完毕，生成新闻数据信息 */
			newsBean.setNewsId(newsId);

			newsBean.setFewData(fewData);
			newsBean.setGroups(groups);
			newsBean.setNewsFrom(newsForm);
			newsBean.setUpOrDown(1);

			fewData++;
		}
		return newsBean;
	}

	/**
	 * Rightmost top cell: only type 0 can span, downward; any other type stays form three.
	 */
	private NewSingleBean suanfa3(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		if (!isEmpty(grids[0][2])) {
			/** 即(0,2)有值 */
			newsBean.setDownBody(true);
		} else {
			/** 执行算法，若有排斥项，无影响，则不做组的推进 */
			int newsForm = NEWS_FORM_THREE;
			grids[0][2] = templets[0][2];
			switch (templet_type) {
			case 0:
				grids[1][2] = templets[1][2];
				newsForm = newsForms[templet_type];
				break;
			default:
				break;
			}
			/** 处理完毕，生成新闻数据信息 */
			newsBean.setNewsId(newsId);

			newsBean.setFewData(fewData);
			newsBean.setGroups(groups);
			newsBean.setNewsFrom(newsForm);
			newsBean.setUpOrDown(1);

			fewData++;
		}
		return newsBean;
	}

	/**
	 * Bottom cells use upOrDown 2. Skipped when slot 0 spanned down; type 1 spans right only if
	 * the middle cell is still free, otherwise the form stays three.
	 */
	private NewSingleBean suanfa4(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		if (!isEmpty(grids[1][0])) {
			/** 即(1,0)有值 */
			newsBean.setDownBody(true);
		} else {
			/** 执行算法，若有排斥项，无影响，则不做组的推进 */
			int newsForm = NEWS_FORM_THREE;
			grids[1][0] = templets[1][0];
			switch (templet_type) {
			case 1:
				if (isEmpty(grids[1][1])) {
					grids[1][1] = templets[1][1];
					newsForm = newsForms[templet_type];
				}
				break;
			default:
				break;
			}
			/** 处理完毕，生成新闻数据信息 */
			newsBean.setNewsId(newsId);

			newsBean.setFewData(fewData);
			newsBean.setGroups(groups);
			newsBean.setNewsFrom(newsForm);
			newsBean.setUpOrDown(2);

			fewData++;
		}
		return newsBean;
	}

	/**
	 * Skipped when slot 1 spanned down or slot 3 spanned right; type 1 takes the bottom-right cell
	 * only if it is free.
	 */
	private NewSingleBean suanfa5(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		if (!isEmpty(grids[1][1])) {
			/** 即(1,1)有值 */
			newsBean.setDownBody(true);
		} else {
			/** 执行算法，若有排斥项，无影响，则不做组的推进 */
			int newsForm = NEWS_FORM_THREE;
			grids[1][1] = templets[1][1];
			switch (templet_type) {
			case 1:
				if (isEmpty(grids[1][2])) {
					grids[1][2] = templets[1][2];
					newsForm = newsForms[templet_type];
				}
				break;
			default:
				break;
			}
			/** 处理完毕，生成新闻数据信息 */
			newsBean.setNewsId(newsId);

			newsBean.setFewData(fewData);
			newsBean.setGroups(groups);
			newsBean.setNewsFrom(newsForm);
			newsBean.setUpOrDown(2);

			fewData++;
		}
		return newsBean;
	}

	private NewSingleBean suanfa6(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		if (!isEmpty(grids[1][2])) {
			/** 即(1,2)有值 */
			newsBean.setDownBody(true);
		} else {
			/** 执行算法，若有排斥项，无影响，则不做组的推进 */
			int newsForm = NEWS_FORM_THREE;
			grids[1][2] = templets[1][2];
			switch (templet_type) {
			case 1:
				if (isEmpty(grids[1][3])) {
					grids[1][3] = templets[1][3];
					newsForm = newsForms[templet_type];
				}
				break;
			default:
				break;
			}
			/** 处理完毕，生成新闻数据信息 */
			newsBean.setNewsId(newsId);

			newsBean.setFewData(fewData);
			newsBean.setGroups(groups);
			newsBean.setNewsFrom(newsForm);
			newsBean.setUpOrDown(2);

			fewData++;
		}
		return newsBean;
	}

	private NewSingleBean suanfa7(int templet_type, long newsId) {
		NewSingleBean newsBean = new NewSingleBean(false);
		if (!isEmpty(grids[1][2])) {
			/** 即(1,2)有值 */
			newsBean.setDownBody(true);
		} else {
			/** 执行算法，若有排斥项，无影响，则不做组的推进 */
			int newsForm = NEWS_FORM_THREE;
			grids[1][2] = templets[1][2];
			switch (templet_type) {
			default:
				break;
			}
			/** 处理完毕，生成新闻数据信息 */
			newsBean.setNewsId(newsId);

			newsBean.setFewData(fewData);
			newsBean.setGroups(groups);
			newsBean.setNewsFrom(newsForm);
			newsBean.setUpOrDown(2);

			fewData++;
		}
		return newsBean;
	}

	/**
	 * Template by groups % 3, entry i: 0 spans down, 1 spans right, 2 is a single cell, -1 is a
	 * slot an earlier span covers. From an empty grid, templets1 gives a tall slot 0, a wide slot
	 * 1 and singles at 4 and 5. templets2 gives tall slots 0 and 1 and singles at 2 and 5.
	 * templets3 gives wide slots 0 and 4 and singles at 2 and 3. Each template fills all six cells
	 * with four items.
	 */
	private int typeToTemp(int i) {
		/** 按组取余判断算法类别 */
		int[] temp = templets1;
		switch (groups % 3) {
		case 0:
			temp = templets1;
			break;
		case 1:
			temp = templets2;
			break;
		case 2:
			temp = templets3;
			break;

		default:
			break;
		}
		return temp[i];
	}

	/**
	 * 对外接口，返回查出列表
	 * 
	 * @param dataList
	 * @param pagelist
	 * @return
	 */
	public List<NewsPageBean> dataToGroup(List<?> dataList,
			List<NewsPageBean> pagelist) {
		// Fills the passed list in place and returns it. dataList must begin with the items
		// already placed, since the last page's fewData indexes into it.
		pageList = pagelist;
		dataAnalyse(dataList);
		return pageList;
	}

}
