/*
 * Models the main-page response as a list of tabs. Each tab has a title and a list of items that
 * carry id, title, pic, corner, router, locked and power. The index getters walk from tabItems
 * into one tab's items. At each step they check for null and compare the index with size, so a
 * missing list or an index past the end gives null or 0 instead of an exception. Indexes must
 * still be non-negative, because only the upper bound is checked.
 */
package com.obvovo.fitnessstronghold.javabean;

import java.util.List;

public class Classify {

    private List<TabItemsBean> tabItems;

    public List<TabItemsBean> getTabItems() {
        return tabItems;
    }

    public void setTabItems(List<TabItemsBean> tabItems) {
        this.tabItems = tabItems;
    }

    /**
     * Returns null when pos is at or past the end of tabItems, or when tabItems is null.
     */
    public TabItemsBean getRightTabItem(int pos) {
        if(tabItems!=null && tabItems.size()>pos)
            return tabItems.get(pos);
        return null;
    }

    /**
     * A null tabItems counts as an empty list.
     */
    public int getRightTabItemSize() {
        if(tabItems!=null)
            return tabItems.size();
        return 0;
    }

    /**
     * pos1 picks the tab and pos2 the item inside it. Example: with two tabs where tab 1 has three
     * items, (1, 2) returns that tab's last item and (1, 3) returns null.
     */
    public TabItemsBean.ItemsBean getRightItem(int pos1, int pos2) {
        if(tabItems!=null && tabItems.size()>pos1) {
            TabItemsBean tabItemsBean = tabItems.get(pos1);
            if(tabItemsBean != null) {
                List<TabItemsBean.ItemsBean>itemsBeans = tabItemsBean.getItems();
                if(itemsBeans!=null && itemsBeans.size() > pos2) {
                    return itemsBeans.get(pos2);
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 when the tab index is out of range or the tab or its item list is null, so callers
     * cannot tell these cases apart from a tab with no items.
     */
    public int getRightItemSize(int pos) {
        if(tabItems!=null && tabItems.size()>pos) {
            TabItemsBean tabItemsBean = tabItems.get(pos);
            if(tabItemsBean != null) {
                List<TabItemsBean.ItemsBean> itemsBeans = tabItemsBean.getItems();
                if(itemsBeans!=null)
                    return itemsBeans.size();
            }
        }
        return 0;
    }

    /**
     * Same walk as getRightItem, but it returns the item's pic, and also returns null when the
     * item at sePos is null.
     */
    public String getAlbumPic(int pos, int sePos) {
        if(tabItems!=null && tabItems.size()>pos) {
            TabItemsBean tabItemsBean = tabItems.get(pos);
            if(tabItemsBean != null) {
                List<TabItemsBean.ItemsBean>itemsBeans = tabItemsBean.getItems();
                if(itemsBeans!=null && itemsBeans.size()>sePos) {
                    TabItemsBean.ItemsBean item = itemsBeans.get(sePos);
                    if(item != null)
                        return item.getPic();
                }
            }
        }
        return null;
    }

    /**
     * One tab: its title and its ordered items.
     */
    public static class TabItemsBean {

        private String title;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public static class ItemsBean {

            private int id;
            private String title;
            private String pic;
            private String corner;
            private String router;
            /**
             * Public as well as reachable through isLocked and setLocked, so it can be read or
             * changed either way.
             */
            public boolean locked;
            private String power;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getCorner() {
                return corner;
            }

            public void setCorner(String corner) {
                this.corner = corner;
            }

            public String getRouter() {
                return router;
            }

            public void setRouter(String router) {
                this.router = router;
            }

            public boolean isLocked() {
                return locked;
            }

            public void setLocked(boolean locked) {
                this.locked = locked;
            }

            public String getPower() {
                return power;
            }

            public void setPower(String power) {
                this.power = power;
            }
        }
    }
}
