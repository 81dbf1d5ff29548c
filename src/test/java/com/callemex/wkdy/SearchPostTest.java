/*
 * Follows search from two entry points. An ArticleActivity's JavascriptBridge call "searchResult"
 * opens SearchPostActivity, whose ViewPager holds an article list and a film list. The tryst tab's
 * button opens SearchTrystActivity. Lists are read through their adapters and laidOutRow, and each
 * click is checked by the activity it starts and the id extra it carries. The counts and titles
 * are those the server returns for each keyword.
 */
package com.callemex.wkdy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.dao.HomeDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.post.ArticleActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.search.SearchPostActivity;
import com.callemex.wkdy.view.activity.search.SearchTrystActivity;
import com.callemex.wkdy.view.activity.tryst.SignUpActivity;
import com.imatlas.jsb.JavascriptBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A tag on an article page searches articles and film reviews; the tryst tab's search finds trysts. Results
 * open their screens; an empty keyword sends nothing.
 */
public class SearchPostTest extends AppTest {

    @Test
    public void keywordListsArticlesFilmsAndTrysts() {
        // The first article with isPacket 0 is used; if listArticle returns none, article stays
        // null and the intent setup fails.
        Article article = null;
        for (Article x : new HomeDao(RuntimeEnvironment.getApplication()).listArticle(1).getListDatas()) {
            if (x.getIsPacket() == 0) {
                article = x;
                break;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class);
        intent.putExtra("aid", article.getOid());
        intent.putExtra("url", article.getUrl());
        ArticleActivity page = shown(open(ArticleActivity.class, intent));
        WebView web = page.findViewById(R.id.article_webview);
        ((JavascriptBridge) shadowOf(web).getJavascriptInterface(JavascriptBridge.NAME)).call("searchResult", "{\"words\":\"科幻\"}");
        SearchPostActivity search = shown(open(SearchPostActivity.class, next(page)));
        ViewPager pager = search.findViewById(R.id.post_search_viewpager);
        // Each pager page is a ViewGroup whose first child is its RecyclerView: page 0 holds
        // articles, page 1 holds films.
        RecyclerView articles = (RecyclerView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        RecyclerView films = (RecyclerView) ((ViewGroup) pager.getChildAt(1)).getChildAt(0);
        // Results are read from row 1 up, so a count of 3 means two articles and a count of 2
        // means one film, besides row 0.
        await(() -> articles.getAdapter().getItemCount() == 3 && films.getAdapter().getItemCount() == 2);
        assertEquals("星河彼岸幕后：观测站实景搭建", text(laidOutRow(articles, 1), R.id.home_article_title));
        assertEquals("科幻片里的真实天文学", text(laidOutRow(articles, 2), R.id.home_article_title));
        assertEquals("星河彼岸：安静而辽阔", text(laidOutRow(films, 1), R.id.movie_film_item_title));
        // Film row 1 starts FilmActivity with aid 1.
        laidOutRow(films, 1).performClick();
        Intent toFilm = next(search);
        assertEquals(FilmActivity.class.getName(), toFilm.getComponent().getClassName());
        assertEquals(1L, toFilm.getLongExtra("aid", 0));

        // an empty keyword is not searched; another one replaces both lists
        EditText box = search.findViewById(R.id.post_search_searchbox);
        // A blank keyword: after the looper idles, the article count is still 3 and the hint is
        // unchanged, so nothing was searched.
        box.setText(" ");
        search.findViewById(R.id.post_search_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, articles.getAdapter().getItemCount());
        assertEquals("搜索文章、影评", box.getHint().toString());
        box.setText("悬疑");
        search.findViewById(R.id.post_search_commit_btn).performClick();
        // The wait is on the new film title; the article list must then hold the new keyword's
        // results as well, with row 1 opening aid 3.
        await(() -> text(laidOutRow(films, 1), R.id.movie_film_item_title).equals("雾城追踪的三处伏笔"));
        assertEquals(3, articles.getAdapter().getItemCount());
        assertEquals("雾城追踪导演专访", text(laidOutRow(articles, 1), R.id.home_article_title));
        laidOutRow(articles, 1).performClick();
        Intent toArticle = next(search);
        assertEquals(ArticleActivity.class.getName(), toArticle.getComponent().getClassName());
        assertEquals(3L, toArticle.getLongExtra("aid", 0));

        // trysts, from the tryst tab's search button
        MainActivity main = shown(Robolectric.buildActivity(MainActivity.class).setup().get());
        main.findViewById(R.id.tabs_sel_c).performClick();
        // The 400 ms idle lets the tab switch settle before its search button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        main.findViewById(R.id.tryst_search_btn).performClick();
        SearchTrystActivity trysts = shown(open(SearchTrystActivity.class, next(main)));
        RecyclerView found = trysts.findViewById(R.id.search_tryst_recycler);
        // An empty commit leaves only row 0, and "星河" gives one result in row 1, which starts
        // SignUpActivity with tid 1.
        trysts.findViewById(R.id.search_tryst_commit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.getAdapter().getItemCount());
        ((EditText) trysts.findViewById(R.id.search_tryst_searchbox)).setText("星河");
        trysts.findViewById(R.id.search_tryst_commit_btn).performClick();
        await(() -> found.getAdapter().getItemCount() == 2);
        laidOutRow(found, 1).performClick();
        Intent toTryst = next(trysts);
        assertEquals(SignUpActivity.class.getName(), toTryst.getComponent().getClassName());
        assertEquals(1L, toTryst.getLongExtra("tid", 0));
    }
}
