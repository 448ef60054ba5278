/*
 * Checks the parsing side of the add-subscriptions page without a server or UI. The first test
 * subclasses CategoryRightListRequest with hooks that record their calls. Its buildWrapper turns
 * the answer's categories into the left list and its recommended sources into the right list under
 * the first category's id, and the test feeds HOME to parseResponse. The second test exercises
 * CategoryWrapper's right-list merging on its own, and the third parses the alternate field names
 * of SubsRequestWrapperBean with JsonUtils.
 */
package com.netease.nr.biz.subscribe.add;

import com.netease.newsreader.framework.util.JsonUtils;
import com.netease.nr.base.request.core.RequestInfo;
import com.netease.nr.biz.subscribe.add.bean.AddSubsListBean;
import com.netease.nr.biz.subscribe.add.bean.SubsRequestWrapperBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryLeftListBean;
import com.netease.nr.biz.subscribe.base.fragment.category.bean.CategoryWrapper;
import com.netease.nr.biz.subscribe.base.fragment.category.request.CategoryRightListRequest;
import com.netease.nr.base.request.RequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How an answer of the add subscriptions page becomes its categories (left) and sources (right).
 */
@RunWith(RobolectricTestRunner.class)
public class SubsCategoryAnswerTest {

    /**
     * Two categories, one without a cid and one with cid C7, plus one source; the assertions show
     * that topic_icons is read by getIcon and subnum by getUserCount.
     */
    private static final String HOME = "{\"androidCategoryList\": ["
            + "{\"cname\": \"Recommended\", \"cKey\": \"recommend\"},"
            + "{\"cname\": \"Tech\", \"cid\": \"C7\", \"cKey\": \"tech\"}],"
            + " \"recommendList\": [{\"tid\": \"T1\", \"tname\": \"One\", \"ename\": \"one\", \"topic_icons\": \"http://img.cdn.example/1.png\", \"subnum\": \"12\"}]}";

    @Test
    public void theCategoriesAndTheFirstPageOfSourcesComeFromOneAnswer() throws Exception {
        // A latch lets the test wait up to 30 seconds for cacheData, whereas saveData is asserted
        // right after parseResponse returns.
        final CountDownLatch cached = new CountDownLatch(1);
        final List<Integer> savedPages = new ArrayList<>();
        // The 3 given to the constructor is the categoryId that saveData receives, as the
        // singleton-list assertion shows.
        CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean> request =
                new CategoryRightListRequest<SubsRequestWrapperBean, AddSubsListBean>(RequestFactory.get("http://c.example/home", null), 3, SubsRequestWrapperBean.class) {
                    @Override
                    protected void cacheData(SubsRequestWrapperBean data) {
                        cached.countDown();
                    }

                    @Override
                    protected CategoryWrapper<AddSubsListBean> buildWrapper(SubsRequestWrapperBean data) {
                        CategoryWrapper<AddSubsListBean> wrapper = new CategoryWrapper<>();
                        List<CategoryLeftListBean> left = new ArrayList<>();
                        for (AddSubsListBean category : data.getSubCategories()) {
                            // Each category becomes a left entry named by getCname and keyed by
                            // getSubsCategoryId.
                            left.add(new CategoryLeftListBean(category.getCname(), category.getSubsCategoryId()));
                        }
                        wrapper.setLeftList(left);
                        Map<String, List<AddSubsListBean>> right = new HashMap<>();
                        // All sources go under the first left id, which is "recommend" for HOME;
                        // an answer with no categories would make get(0) throw.
                        right.put(left.get(0).getId(), data.getSubItems());
                        wrapper.setRightList(right);
                        return wrapper;
                    }

                    @Override
                    protected void saveData(SubsRequestWrapperBean data, int categoryId) {
                        savedPages.add(categoryId);
                    }
                };

        // parseResponse calls saveData before returning and hands back the wrapper built by
        // buildWrapper.
        CategoryWrapper<AddSubsListBean> wrapper = request.parseResponse(HOME);

        assertEquals(Collections.singletonList(3), savedPages);
        assertTrue(cached.await(30, TimeUnit.SECONDS));
        // Without a cid, the cKey is the id.
        assertEquals("recommend", wrapper.getLeftList().get(0).getId());
        // a category with a cid is keyed by it, not by its cKey
        assertEquals("C7", wrapper.getLeftList().get(1).getId());
        // The source is found under "recommend" because buildWrapper keyed it by the first
        // category.
        AddSubsListBean source = wrapper.getRightList().get("recommend").get(0);
        assertEquals("T1", source.getTid());
        assertEquals("http://img.cdn.example/1.png", source.getIcon());
        assertEquals("12", source.getUserCount());
    }

    @Test
    public void rightListsMergeByCategoryAndEmptyOnesAreDropped() {
        CategoryWrapper<AddSubsListBean> wrapper = new CategoryWrapper<>();
        // A new wrapper has no right data.
        assertFalse(wrapper.hasRightData());

        Map<String, List<AddSubsListBean>> first = new HashMap<>();
        first.put("a", Arrays.asList(new AddSubsListBean()));
        first.put("b", new ArrayList<AddSubsListBean>());
        wrapper.setRightList(first);
        Map<String, List<AddSubsListBean>> second = new HashMap<>();
        second.put("c", Arrays.asList(new AddSubsListBean()));
        // A second setRightList adds to the first one's entries rather than replacing them: "a"
        // plus "c" gives two keys, while the empty "b" is dropped.
        wrapper.setRightList(second);

        assertEquals(2, wrapper.getRightList().size());
        // The empty list is dropped, not kept, so get returns null.
        assertNull(wrapper.getRightList().get("b"));
        assertTrue(wrapper.hasRightData());

        // Passing null clears the merged lists, so hasRightData turns false again.
        wrapper.setRightList(null);
        assertFalse(wrapper.hasRightData());
    }

    @Test
    public void theSearchAnswerOfSourcesIsReadUnderEveryNameTheServerUses() {
        // localTopicList fills the sources in one answer, and in the other subs fills the
        // categories and sublives the sources; both are read through getSubCategories and
        // getSubItems.
        SubsRequestWrapperBean local = JsonUtils.fromJson("{\"localTopicList\": [{\"tid\": \"T9\"}]}", SubsRequestWrapperBean.class);
        SubsRequestWrapperBean live = JsonUtils.fromJson("{\"subs\": [{\"collectionId\": \"1\", \"collectionName\": \"Sports\"}], \"sublives\": [{\"tid\": \"T8\"}]}", SubsRequestWrapperBean.class);

        assertEquals("T9", local.getSubItems().get(0).getTid());
        assertEquals("Sports", live.getSubCategories().get(0).getCollectionName());
        assertEquals("T8", live.getSubItems().get(0).getTid());
    }
}
