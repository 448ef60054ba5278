/*
 * Defines the contract for toggling an item's favorite state: a view that renders the state, shows
 * messages and sends the user to login, and a presenter that takes a parameter object and also
 * receives page callbacks. FavParam carries the identifiers and title that FavPresenterImpl copies
 * into the request bean.
 */
package com.netease.nr.biz.collect.favorite;

import com.netease.nr.base.callback.PageCallback;

/**
 * 收藏逻辑
 */

public interface FavContract {

    /**
     * It extends PageCallback, so the presenter also gets the page's onSuccess and onFailure
     * calls.
     */
    interface FavPresenter extends PageCallback {

        /**
         * In FavPresenterImpl, setting the parameter also starts a toggle right away.
         */
        void setParam(FavParam param);

        void toggleFav();
    }

    interface FavView {

        /**
         * Called twice for one toggle: once with the guessed state before the request, and again
         * with the confirmed or restored state.
         */
        void updateFavStatus(boolean isFoved);

        void showFavToast(String text);

        /**
         * Called instead of sending a request when no account is logged in.
         */
        void peformFavToLogin();
    }

    /**
     * The local favorite lookup uses only skipId and skipType; docId and title are just sent with
     * the request.
     */
    class FavParam {
        String docId;
        String skipId;
        String skipType;
        String title;

        public String getDocId() {
            return docId;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public String getSkipId() {
            return skipId;
        }

        public void setSkipId(String skipId) {
            this.skipId = skipId;
        }

        public String getSkipType() {
            return skipType;
        }

        public void setSkipType(String skipType) {
            this.skipType = skipType;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
