/*
 * One page of player shows plus paging data, the page number and page count;
 * PlayerShowDialogFragment asks for page 1 and reads only showList.
 */
package com.pridatra.catchtoy.bean.playershow;

import java.util.List;

public class PlayerShowListEntity {
    private List<PlayerShowEntity> showList;
    private PagesBean pages;

    public List<PlayerShowEntity> getShowList() {
        return showList;
    }

    public PagesBean getPages() {
        return pages;
    }

    public static class PagesBean {
        private int page;
        private int pageCount;

        public int getPage() {
            return page;
        }

        public int getPageCount() {
            return pageCount;
        }
    }
}
