/*
 * Runs the home feed and the movies tab of MainActivity against the test server, reading lists
 * through helpers that scroll to each row and join its TextViews into one line of text. The home
 * test pages the feed and shows there is no third page. It refreshes the feed, recovers from a
 * failed load, and opens each kind of item. It ends with the server stopped and no network,
 * restoring the server in a finally block. The movies test follows the city chosen on either tab
 * through the city picker's result, then searches and opens a movie. Rows are found by position or
 * by the text they show.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callemex.wkdy.configure.MVar;
import com.callemex.wkdy.stub.ApiServer;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.ArticleActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.search.SearchMovieActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.fragment.TrystFragment;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The home tab's feed and the movies tab (city choice, movie search), from the main
 * screen the launcher opens, against the stand-in server. Prints each screen it reaches.
 */
public class HomeMoviesTest extends AppTest {

    @Test
    public void homeFeedPagesRefreshesAndOpensItsItems() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LRecyclerView feed = main.findViewById(R.id.home_recycler);
        // Types 7, 9 and 12 are the ones that may end the feed, so waiting on the last item's type
        // waits for the whole first page.
        await(() -> Set.of(7, 9, 12).contains(lastType(feed)));
        // This first-page count is what a refresh must return to later.
        int page1 = feed.getAdapter().getItemCount(); // the feed ends with its articles
        String shown = texts(feed); // reading the feed to its end asks for the next page
        System.out.println("screen: MainActivity / HomeFragment" + shown);
        for (String s : new String[] {"星河彼岸观影红包", "雾城追踪影评红包", "微咖原创", "星河彼岸：安静而辽阔", "电影影评",
                "为什么我哭了三次", "星河彼岸终极预告", "周末影院套餐", "正在约会", "影视资讯", "五月观影指南"}) {
            assertTrue(s, shown.contains(s));
        }
        // Row 1 holds a three-page ViewPager whose children are tagged 0, 1 and 2; those tags are
        // used below to open a web page, a movie and a tryst.
        ViewPager pager = (ViewPager) find(row(feed, 1), v -> v instanceof ViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        Set<Integer> layouts = new HashSet<>();
        // Each of these articles must have its own view type: three different types leave the set
        // with size 3.
        for (String article : new String[] {"五月观影指南", "影院选座的小技巧", "胶片放映的最后坚持"}) {
            layouts.add(feed.getChildViewHolder(row(feed, article)).getItemViewType());
        }
        assertEquals(3, layouts.size());

        // scrolling to the end loaded page 2, after which there is no more to load
        assertTrue(shown.contains("胶片放映的最后坚持"));
        // Page 2's article is missing from the first reading and appears only after the load that
        // reading set off.
        assertFalse(shown.contains("四月票房回顾"));
        await(() -> texts(feed).contains("四月票房回顾"));
        int page2 = feed.getAdapter().getItemCount();
        // Scrolling to the new last row would ask for page 3; the count is unchanged 1500 ms
        // later, so there is none.
        row(feed, page2 - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(page2, feed.getAdapter().getItemCount());
        feed.refresh();
        await(() -> feed.getAdapter().getItemCount() == page1);
        assertFalse(texts(feed).contains("四月票房回顾"));
        // a page that failed to load is the one asked for again
        int port = server.getPort();
        server.stop();
        texts(feed);
        idle(1500);
        server = ApiServer.start(port);
        await(() -> texts(feed).contains("四月票房回顾"));

        // each item opens its screen on itself
        main.findViewById(R.id.home_msg_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // Tag 0 of the pager opens the flex page for fid 1, the same URL the flex tab loads.
        Intent web = click(main, find(row(feed, 1), v -> Integer.valueOf(0).equals(v.getTag())), WebSiteActivity.class);
        assertEquals(server.url() + "/page/flex?fid=1", web.getStringExtra("url"));
        assertEquals(1L, click(main, find(row(feed, 1), v -> Integer.valueOf(1).equals(v.getTag())),
                MovieDetailActivity.class).getLongExtra("mid", 0));
        assertEquals(1L, click(main, find(row(feed, 1), v -> Integer.valueOf(2).equals(v.getTag())),
                TrystDetailActivity.class).getLongExtra("tid", 0));
        assertEquals(2L, click(main, row(feed, "雾城追踪影评红包"), PacketActivity.class).getLongExtra("pid", 0));
        assertEquals(1L, click(main, row(feed, "星河彼岸：安静而辽阔"), FilmActivity.class).getLongExtra("aid", 0));
        // text() narrows the click to the item of the inner list showing the title, rather than
        // the whole row.
        assertEquals(2L, click(main, text(row(feed, "为什么我哭了三次"), "为什么我哭了三次"), FilmActivity.class)
                .getLongExtra("aid", 0));
        assertEquals(server.url() + "/ads/imp?id=1",
                click(main, row(feed, "周末影院套餐"), WebSiteActivity.class).getStringExtra("url"));
        assertEquals(1L, click(main, row(feed, "星河彼岸幕后"), ArticleActivity.class).getLongExtra("aid", 0));
        // With last set to true, the last row showing that text is picked, and it opens a packet
        // rather than the article.
        assertEquals(1L, click(main, row(feed, "星河彼岸幕后", true), PacketActivity.class).getLongExtra("pid", 0));
        Intent article = click(main, row(feed, "五月观影指南"), ArticleActivity.class);
        assertEquals(2L, article.getLongExtra("aid", 0));
        ArticleActivity opened = open(ArticleActivity.class, article);
        // The share button turning visible is taken as the sign that the article finished loading.
        await(() -> opened.findViewById(R.id.article_share_btn).getVisibility() == View.VISIBLE);
        System.out.println("screen: ArticleActivity " + article.getStringExtra("url"));
        row(feed, "正在约会").performClick(); // the tryst card leads to the tryst tab
        assertEquals(TrystFragment.class, main.getCurrentFragment().getClass());

        // with the server stopped a refresh leaves the empty ad row; with no network a start says so
        server.stop();
        // The finally block runs even when an assertion fails. It starts a new server on any free
        // port (0) and records its URL in the wkdy.server property.
        try {
            feed.refresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            // With no data from the stopped server, the refresh settles at 2 items.
            await(() -> feed.getAdapter().getItemCount() == 2);
            // Clearing the active network info leaves the device with no network, so a newly
            // started MainActivity shows the failure toast.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(ShadowToast.showedToast("网络连接失败，请检查网络设置"));
        } finally {
            server = ApiServer.start(0);
            System.setProperty("wkdy.server", server.url());
        }
    }

    @Test
    public void moviesTabFollowsTheChosenCityAndSearchFindsMovies() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabs_sel_b).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView movies = main.findViewById(R.id.movie_recycler);
        await(() -> Set.of(4, 5, 7).contains(lastType(movies))); // the tab ends with its film feed
        // the feed's first page: 10 reviews, the ad before the fourth one; scrolled to its end, it loads the last 2
        assertEquals(10, count(movies, 4, 5, 7));
        // Type 6 is the ad row; the first page holds exactly one.
        assertEquals(1, count(movies, 6));
        System.out.println("screen: MainActivity / MovieFragment" + texts(movies));
        // The reading by texts() above scrolled to the end, and that load brings the film feed
        // from 10 to 12 entries.
        await(() -> count(movies, 4, 5, 7) == 12);
        assertTrue(texts(movies).startsWith("\n上海市|星河彼岸|雾城追踪\n夏日海风|城南夏日\n"));
        assertEquals(12, count(movies, 4, 5, 7)); // no page after the last
        // Two of the first city's hot movies show their showing mark.
        assertEquals(2, showing(movies));
        // The hot-list item showing this title carries mid 2.
        Intent hot = click(main, text(row(movies, 1), "雾城追踪"), MovieDetailActivity.class);
        assertEquals(2L, hot.getLongExtra("mid", 0));

        // a city chosen from the tab's own label: hot cities on top, then by initial
        SelCityActivity cities = pickCity(main, R.id.hot_movie_location_layout, "广州市");
        // The picker lists the location status, the hot cities, then each initial followed by its
        // cities. The index beside it lists only the section headers.
        assertEquals("\n定位\n定位中...\n热门\n上海市\n北京市\nB\n北京市\nG\n广州市\nS\n上海市",
                texts(cities.findViewById(R.id.city_list_recyclerview)));
        assertEquals("\n定位\n热门\nB\nG\nS", texts(cities.findViewById(R.id.city_list_recyclerview_spell)));
        // In the new city none of the hot movies' showing marks is on, which also tells the reload
        // has finished.
        await(() -> Set.of(4, 5, 7).contains(lastType(movies)) && showing(movies) == 0); // none shown here
        assertTrue(texts(movies).startsWith("\n广州市|星河彼岸|雾城追踪\n夏日海风|城南夏日\n"));

        // a city chosen on the tryst tab: the movies tab reloads when it is shown again
        main.findViewById(R.id.tabs_sel_c).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        pickCity(main, R.id.tryst_top_title_layout, "上海市");
        // The pick on the tryst tab sets this flag, and the movies tab reloads when it is shown
        // again.
        assertTrue(MVar.isRefreshCity);
        main.findViewById(R.id.tabs_sel_b).performClick();
        await(() -> Set.of(4, 5, 7).contains(lastType(movies)) && showing(movies) == 2);
        assertTrue(texts(movies).startsWith("\n上海市|星河彼岸|雾城追踪\n夏日海风|城南夏日\n"));
        // Splitting on the hot titles and subtracting one counts their occurrences. Exactly one
        // means the reload replaced the hot row rather than adding a second.
        assertEquals(1, texts(movies).split("星河彼岸\\|雾城追踪").length - 1);

        // search: an empty keyword leaves the box's prompt, a keyword lists the movies holding it
        main.findViewById(R.id.movie_search).performClick();
        SearchMovieActivity search = open(SearchMovieActivity.class, next(main));
        RecyclerView found = search.findViewById(R.id.search_movie_recycler);
        EditText box = search.findViewById(R.id.search_movie_searchbox);
        // Committing with an empty box lists nothing, even after 1000 ms, and leaves the hint in
        // place.
        search.findViewById(R.id.search_movie_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("", texts(found));
        assertEquals("搜索电影", box.getHint().toString());
        box.setText("夏日");
        search.findViewById(R.id.search_movie_commit_btn).performClick();
        await(() -> texts(found).contains("城南夏日"));
        System.out.println("screen: SearchMovieActivity " + texts(found));
        assertEquals("\n夏日海风\n城南夏日", texts(found));
        Intent detail = click(search, row(found, "夏日海风"), MovieDetailActivity.class);
        // The search result carries mid 3, which the detail screen below loads and shows with its
        // director line.
        assertEquals(3L, detail.getLongExtra("mid", 0));
        MovieDetailActivity movie = open(MovieDetailActivity.class, detail);
        RecyclerView head = movie.findViewById(R.id.movie_detail_recycler);
        await(() -> texts(head).contains("夏日海风|导演：许宁"));
        System.out.println("screen: MovieDetailActivity " + texts(head));
    }

    /** Opens the city picker from a label, chooses a city and hands the answer back as the system would. */
    private static SelCityActivity pickCity(MainActivity main, int label, String city) {
        main.findViewById(label).performClick();
        // The picker is started for a result, and its intent asks for the hot cities with "hot"
        // set to true.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("hot", false));
        SelCityActivity sel = open(SelCityActivity.class, pick.intent);
        RecyclerView list = sel.findViewById(R.id.city_list_recyclerview);
        // More than 2 items means the cities have arrived beyond the location and hot headers.
        await(() -> list.getAdapter().getItemCount() > 2);
        row(list, city).performClick();
        // Choosing a city finishes the picker at once; its result is then handed to main the way
        // the system would.
        assertTrue(sel.isFinishing());
        shadowOf(main).receiveResult(pick.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        return sel;
    }

    /** The rows of a list whose view type is one of types. */
    private static int count(RecyclerView list, Integer... types) {
        int n = 0;
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            // Set.of throws IllegalArgumentException if the same type is passed twice.
            n += Set.of(types).contains(list.getAdapter().getItemViewType(p)) ? 1 : 0;
        }
        return n;
    }

    private static int lastType(RecyclerView list) {
        // With zero items this asks for position -1.
        return list.getAdapter().getItemViewType(list.getAdapter().getItemCount() - 1);
    }

    /** The hot movies whose showing mark is on. */
    private static int showing(RecyclerView movies) {
        List<View> marks = new ArrayList<>();
        // Only the hot movies in row 1 are searched, and marks that are gone or invisible are not
        // counted.
        collect(row(movies, 1), v -> v.getId() == R.id.hot_movie_list_item_comming_soon, marks);
        return (int) marks.stream().filter(v -> v.getVisibility() == View.VISIBLE).count();
    }

    /** Clicks a view and returns the intent it started, which must be for the given screen. */
    private static Intent click(android.app.Activity from, View view, Class<?> screen) {
        view.performClick();
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The rows of a list, one line each holding its texts "|"-joined, scrolling to every row in turn. */
    private static String texts(RecyclerView list) {
        // Each row with TextViews starts a new line, so expected strings begin with "\n". A row
        // without TextViews adds nothing at all. Rows with texts A and B, then C, give "\nA|B\nC".
        StringBuilder b = new StringBuilder();
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            List<View> views = new ArrayList<>();
            // Null when the row was not bound within the retries; it then counts as a row without
            // text.
            View row = row(list, p);
            if (row != null) {
                collect(row, v -> v instanceof TextView, views);
            }
            b.append(views.isEmpty() ? "" : "\n");
            for (int i = 0; i < views.size(); i++) {
                b.append(i > 0 ? "|" : "").append(((TextView) views.get(i)).getText());
            }
        }
        return b.toString();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling binds the row. Up to five 20 ms idles are tried, so a row still unbound after
        // about 100 ms comes back as null.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder row = null;
        for (int i = 0; i < 5 && row == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            row = list.findViewHolderForAdapterPosition(position);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the lists inside it
        return row == null ? null : row.itemView;
    }

    /** The first (or last) row showing the text. */
    private static View row(RecyclerView list, String text, boolean last) {
        int found = -1;
        // With last false the loop stops at the first match. With last true it scans every row,
        // overwriting found, and ends on the last match. The row is fetched again at the end
        // because later scrolling may have recycled the matched view.
        for (int p = 0; p < list.getAdapter().getItemCount() && (found < 0 || last); p++) {
            found = text(row(list, p), text) != null ? p : found;
        }
        if (found < 0) {
            throw new AssertionError("no row shows " + text);
        }
        return row(list, found);
    }

    private static View row(RecyclerView list, String text) {
        return row(list, text, false);
    }

    /** The item, in the innermost list under root, whose TextView holds the text. */
    private static View text(View root, String text) {
        // Starting from the first matching TextView, the climb stops at the first ancestor whose
        // parent is a RecyclerView. That is the item of the innermost list holding the text.
        View v = root == null ? null
                : find(root, t -> t instanceof TextView && ((TextView) t).getText().toString().contains(text));
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static View find(View root, Predicate<View> p) {
        // Returns the first match in parent-before-children order.
        List<View> found = new ArrayList<>();
        collect(root, p, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View v, Predicate<View> p, List<View> out) {
        // The view itself is tested before its children, depth first, so out keeps document order.
        if (p.test(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), p, out);
            }
        }
    }
}
