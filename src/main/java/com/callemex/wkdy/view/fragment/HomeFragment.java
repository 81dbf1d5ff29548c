/*
 * Builds the home feed as one flat list of Home rows for a pull-to-refresh RecyclerView and routes
 * taps on those rows to other screens. A refresh clears the list and starts a chain of XTaskHelper
 * loads. Each step's onSuccess appends its rows, calls notifyDataSetChanged and then starts the
 * next step, so sections always arrive in the same order: ads, recommends, originals, video ad,
 * films, info ads with tryst, then articles. The homeLoading flag spans the whole chain and keeps
 * a second refresh or a load-more from overlapping it. Later article pages are appended by
 * loadMoreArticle. Video ad rows autoplay on WiFi when attached and are released when detached.
 * currentPlayer is shared with the pause and resume handlers.
 */
package com.callemex.wkdy.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.BaseFragment;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XPreferences;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.MainAd;
import com.callemex.wkdy.bean.MainFilm;
import com.callemex.wkdy.bean.MainOriginal;
import com.callemex.wkdy.bean.MainRecommand;
import com.callemex.wkdy.bean.config.HomeType;
import com.callemex.wkdy.bean.page.Home;
import com.callemex.wkdy.bean.plista.PlistaInfo;
import com.callemex.wkdy.bean.plista.PlistaVideo;
import com.callemex.wkdy.configure.RMMessage;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.HomeDao;
import com.callemex.wkdy.view.activity.MainActivity;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.ArticleActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.HomeAdapter;
import com.callemex.wkdy.view.listener.IListItemClickListener;
import com.callemex.wkdy.view.listener.IRecyclerItemClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @dec 首页
 */
public class HomeFragment extends BaseFragment<MainActivity> {

	/**
	 * LRecyclerView provides both the pull-to-refresh and the load-more callbacks wired in
	 * initEvent.
	 */
	private LRecyclerView recyclerView;
	private Button msgButton;
	private ImageView guideImageView;

	/**
	 * Every network load in this fragment goes through this dao, created with the host activity.
	 */
	private HomeDao dao;
	/**
	 * Flat row list shared by reference with HomeAdapter, so it must only be changed and then
	 * notified from onSuccess callbacks.
	 */
	private List<Home> list;
	private LRecyclerViewAdapter adapter;
	/**
	 * Article page last requested; refreshArticle resets it to 1 and loadMoreArticle advances it.
	 */
	private int pageIndex = 1;
	/**
	 * Number of articles shown so far, compared with the server's data count to decide whether
	 * load-more stays enabled.
	 */
	private int postCount = 0;
	/**
	 * Set at the start of a full refresh and cleared only when refreshArticle completes, so
	 * refresh and load-more are ignored while the chain runs.
	 */
	private boolean homeLoading = false;
	/**
	 * Player of the video ad row that is currently attached and autoplaying, or null once that row
	 * is detached.
	 */
	private NiceVideoPlayer currentPlayer = null;

	/**
	 * Results written by doThread in each task and read back in the matching onSuccess; filmModel
	 * and recommandModel are also read by later steps of the chain.
	 */
	private Model<MainAd> adModel;
	private Model<MainRecommand> recommandModel;
	private Model<Article> articleModel;
	private Model<MainOriginal> originalModel;
	private Model<PlistaInfo> plistaInfoModel;
	private Model<MainFilm> filmModel;
	private Model<PlistaVideo> videoModel;

	@Override
	protected void initContentView(LayoutInflater inflater, ViewGroup container,
								   Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_home_layout, container, false);
		fragmentName = "HomeFragment";
	}

	@Override
	protected void initElements() {
		recyclerView = (LRecyclerView) fragmentView.findViewById(R.id.home_recycler);
		msgButton = findButton(R.id.home_msg_btn);
		guideImageView = findImageView(R.id.newuser_main_bg_img);
	}

	@Override
	protected void initObject() {
		dao = new HomeDao(parent);
		list = new ArrayList<Home>();
		// The adapter receives the same list instance, so rows added later show up after
		// notifyDataSetChanged without a new adapter.
		HomeAdapter mDataAdapter = new HomeAdapter(getActivity(), list, new OnRecycerViewItemClickListener(),
				new OnAdItemClickListener(), new OnVideoLinkClickListener());
		adapter = new LRecyclerViewAdapter(mDataAdapter);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void initInterFace() {
		// Header and footer styling for the refresh and load-more states; the footer hints are the
		// loading, all loaded and network error texts.
		recyclerView.setRefreshProgressStyle(0);
		recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
		recyclerView.setLoadingMoreProgressStyle(0);
		recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
	}

	@Override
	protected void initData() {
		// Without a connection nothing loads and the message listener is not registered; the user
		// only sees a no-network notice.
		if (XNetWork.IsConnected(parent)) {
			parent.showLoading();
			initList();
			refreshAdsAndSupper();
			// Registered only on a connected start, while onDestroy removes the listener in every
			// case.
			RMMessage.getInstance().addListener(msgButton);
		} else {
			parent.showInfo(getResources().getString(R.string.x_no_net_work));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RMMessage.getInstance().removeListener();
	}

	@Override
	protected void initEvent() {
		// Drives autoplay of the video ad row: a row is recognised by a view tag that parses to
		// 10, the same check used in controlVideoPlayer.
		recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				// The tag is parsed with Integer.parseInt, so any other tagged row must carry a
				// numeric tag or this throws NumberFormatException.
				if (view.getTag() != null && Integer.parseInt(view.getTag().toString()) == 10) { // 视频链接列表
					// Autoplay happens only on WiFi; on other networks the row keeps its mask
					// until tapped.
					if (XNetWork.IsWiFi(parent)) {
						final LinearLayout maskLayout = (LinearLayout) view.findViewById(R.id.home_video_ads_mask);
						final ImageView maskImageView = (ImageView) view.findViewById(R.id.home_video_ads_play_btn);
						final NiceVideoPlayer player = (NiceVideoPlayer) view.findViewById(R.id.home_video_ads_video_view);
						final AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.home_video_ads_play_loading);
						// The start is deferred through DelayHandler(200); the views are captured
						// as final locals so the deferred code can still reach them.
						new DelayHandler(200){
							@Override
							public void doThread() {
								super.doThread();
								loadingView.setVisibility(View.VISIBLE);
								maskLayout.setVisibility(View.GONE);
								maskImageView.setVisibility(View.GONE);
								// Recorded before starting so onPause and onResume can release or
								// restart this player.
								currentPlayer = player;
								if (player != null && !player.isPlaying()) {
									player.start();
								}
							}
						};
					}
				}
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
				// When the row scrolls away the mask and cover come back and the player is
				// released, so a reattached row starts fresh.
				if (view.getTag() != null && Integer.parseInt(view.getTag().toString()) == 10) { // 视频链接列表
					final LinearLayout maskLayout = (LinearLayout) view.findViewById(R.id.home_video_ads_mask);
					final ImageView maskImageView = (ImageView) view.findViewById(R.id.home_video_ads_play_btn);
					final SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.home_video_ads_img_view);
					maskLayout.setVisibility(View.VISIBLE);
					maskImageView.setVisibility(View.VISIBLE);
					cover.setVisibility(View.VISIBLE);
					NiceVideoPlayer player = (NiceVideoPlayer) view.findViewById(R.id.home_video_ads_video_view);
					if (player != null) {
						// Cleared first so onPause and onResume no longer touch a released player.
						currentPlayer = null;
						player.release();
					}
				}
			}
		});

		msgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users get the RongIM conversation list limited to private and system
				// conversations, both mapped to false; others are sent to login.
				if (UserData.get(parent).isLogin()) {
					if (RongIM.getInstance() != null) {
						Map<String, Boolean> map = new HashMap<String, Boolean>();
						map.put(Conversation.ConversationType.PRIVATE.getName(), false);
						map.put(Conversation.ConversationType.SYSTEM.getName(), false);
						RongIM.getInstance().startConversationList(getActivity(), map);
					}
				} else {
					Intent intent = new Intent(parent, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		recyclerView
				.setOnRefreshListener(new OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A refresh while offline or while a chain is still running only closes
						// the refresh indicator instead of starting a second chain.
						if (XNetWork.IsConnected(parent) && !homeLoading) {
							initList();
							refreshAdsAndSupper();
						} else {
							recyclerView.refreshComplete(10);
						}
					}
				});
		recyclerView
				.setOnLoadMoreListener(new OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Load-more follows the same guard, so it cannot append a page while a
						// full refresh is rebuilding the list.
						if (XNetWork.IsConnected(parent) && !homeLoading) {
							loadMoreArticle();
						} else {
							recyclerView.refreshComplete(10);
						}
					}
				});

		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Indexes list directly with the adapter position, unlike the nested listeners
				// below, which subtract one.
				final Home model = list.get(position);
				switch (model.getDataType()) {
					case HomeType.DATA_RECOMMAND:
						MainRecommand recommand = model.getRecommand();
						gotoRecommand(recommand);
						break;
					case HomeType.DATA_ORIGINAL_BIG:
						MainOriginal original3 = model.getOriginal();
						gotoOriginal(original3);
						break;
					case HomeType.DATA_ORIGINAL_SMALL:
						MainOriginal original4 = model.getOriginal();
						gotoOriginal(original4);
						break;
					case HomeType.DATA_TRYST:
						gotoTryst();
						break;
					case HomeType.DATA_ARTICLE:
						Article article7 = model.getArticle();
						gotoArticle(article7);
						break;
					case HomeType.DATA_BIG_ARTICLE:
						Article article9 = model.getArticle();
						gotoArticle(article9);
						break;
					// Tapping the video ad row toggles play and pause instead of opening a screen;
					// film and ad carousel taps go through the listeners passed to HomeAdapter.
					case HomeType.DATA_PLISTA_ADS_VIDEO:
						controlVideoPlayer(view);
						break;
					case HomeType.DATA_PLISTA_ADS_INFO:
						PlistaInfo plistaInfo = model.getPlista();
						openAdsInfoUrl(plistaInfo);
						break;
					// Row types without a case, such as section titles and the film and ad rows,
					// do nothing on a plain row click.
					case HomeType.DATA_ARTICLE_RIGHT:    //富文本
						Article article12 = model.getArticle();
						gotoArticle(article12);
						break;
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the player but keeps the reference, so onResume calls start on the same player.
		if (currentPlayer != null) {
			currentPlayer.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes autoplay only if the video row was still attached when the fragment paused.
		if (currentPlayer != null && !currentPlayer.isPlaying()) {
			currentPlayer.start();
		}
	}

	private void initList() {
		// Index 0 is reserved for the ad row with an empty list, so refreshAdsAndSupper can
		// replace it with set(0, ...) and the ad row stays first even when ads fail.
		list.clear();
		List<MainAd> adsList = new ArrayList<MainAd>();
		list.add(0, new Home(adsList));
		adapter.notifyDataSetChanged();
	}

	/***
	 * 刷新广告和推荐
	 */
	private void refreshAdsAndSupper() {
		// Set here and cleared at the end of refreshArticle; any step that never reaches its
		// onSuccess would leave the guard set.
		homeLoading = true;
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// 广告
				if (adModel.getHttpSuccess() && adModel.getSuccess() && adModel.getListDatas() != null) {
					// Replaces the placeholder rather than adding, which keeps exactly one ad row
					// at the top.
					list.set(0, new Home(adModel.getListDatas()));
				}
				if (recommandModel.getHttpSuccess() && recommandModel.getSuccess() && recommandModel.getListDatas() != null) {
					// Rows are appended after the ad row, with a Home(-1262012) entry between
					// items but not after the last: two recommends give rec, extra entry, rec.
					for (int i = 0; i < recommandModel.getListDatas().size(); i++) {
						Home rec = new Home(recommandModel.getListDatas().get(i));
						list.add(rec);
						if (i < recommandModel.getListDatas().size() - 1)
							list.add(new Home(-1262012));
					}
				}
				adapter.notifyDataSetChanged();
				// Next step of the chain; it runs whether or not the ad and recommend loads
				// succeeded.
				refreshOriginals();
			}

			@Override
			public void doThread() {
				super.doThread();
				// 广告
				adModel = dao.listAd();
				recommandModel = dao.listRecommand();
			}
		};
	}

	private void refreshOriginals() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// Closes the loading shown in initData here, before the remaining steps have
				// loaded.
				parent.closeLoading();
				if (originalModel.getHttpSuccess() && originalModel.getSuccess() && originalModel.getListDatas() != null &&
						originalModel.getListDatas().size() > 0) {
					list.add(new Home("微咖原创"));
					// The first original gets the big layout and the rest the small one, with
					// extra entries only between small ones: three originals give title, BIG,
					// SMALL, extra entry, SMALL.
					for (int i = 0; i < originalModel.getListDatas().size(); i++) {
						if (i == 0) {
							list.add(new Home(HomeType.DATA_ORIGINAL_BIG, originalModel.getListDatas().get(i)));
						} else {
							list.add(new Home(HomeType.DATA_ORIGINAL_SMALL, originalModel.getListDatas().get(i)));
							if (i < originalModel.getListDatas().size() - 1)
								list.add(new Home(-1262012));
						}
					}
				}
				adapter.notifyDataSetChanged();
				// Continues the chain, then ends the refresh indicator and may show the guide
				// while later sections are still loading.
				loadVideoAds();
				recyclerView.refreshComplete(10);
				// The guide position is computed from recommandModel, which refreshAdsAndSupper
				// has already filled by this point.
				doMainPage();
			}

			@Override
			public void doThread() {
				super.doThread();
				originalModel = dao.listOriginal();
			}
		};
	}

	private void loadVideoAds() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				if (videoModel.getHttpSuccess() && videoModel.getSuccess() && videoModel.getBean() != null) {
					// The extra entry goes before the video row, and both are added only when the
					// video bean is present.
					list.add(new Home(-1262012));
					Home home2 = new Home();
					home2.setDataType(HomeType.DATA_PLISTA_ADS_VIDEO);
					home2.setVideo(videoModel.getBean());
					list.add(home2);
					adapter.notifyDataSetChanged();
				}
				// Called outside the success check so a missing video ad does not stop the chain.
				refreshFilms();
			}

			@Override
			public void doThread() {
				super.doThread();
				videoModel = dao.plistVideoAds(false);
			}
		};
	}

	/***
	 * 刷新电影
	 */
	private void refreshFilms() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				if (filmModel.getHttpSuccess() && filmModel.getSuccess() && filmModel.getBean() != null) {
					// A film section title is added whenever the bean exists, even if its film
					// list is null and no film row follows.
					list.add(new Home("电影影评"));
					MainFilm mainFilm = filmModel.getBean();
					if (mainFilm.getFilms() != null) {
						list.add(new Home(HomeType.DATA_FILMS, mainFilm.getFilms()));
					}
					adapter.notifyDataSetChanged();
				}
				// Must run after refreshFilms, because loadInfoAds reads filmModel to add the
				// tryst row.
				loadInfoAds();
			}

			@Override
			public void doThread() {
				super.doThread();
				filmModel = dao.listFilms();
			}
		};
	}

	private void loadInfoAds() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				if (plistaInfoModel.getHttpSuccess() && plistaInfoModel.getSuccess() && plistaInfoModel.getListDatas()
						!= null) {
					// One extra entry precedes the info ad rows, which are then added back to back
					// without separators.
					list.add(new Home(-1262012));
					for (int i = 0; i < plistaInfoModel.getListDatas().size(); i++) {
						Home plista = new Home();
						plista.setDataType(HomeType.DATA_PLISTA_ADS_INFO);
						plista.setPlista(plistaInfoModel.getListDatas().get(i));
						list.add(plista);
					}
				}
				// The tryst row from the film response sits after the info ads and is added even
				// if the film request failed, as long as a bean is present.
				if (filmModel.getBean() != null) {
					MainFilm mainFilm = filmModel.getBean();
					if (mainFilm.getTryst() != null) {
						list.add(new Home(mainFilm.getTryst()));
					}
				}
				adapter.notifyDataSetChanged();
				refreshArticle();
			}

			@Override
			public void doThread() {
				super.doThread();
				plistaInfoModel = dao.plistInfoAds();
			}
		};
	}

	/***
	 * 刷新文章
	 */
	private void refreshArticle() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// Clearing the guard here ends the refresh chain and lets later refreshes and
				// load-more run again.
				homeLoading = false;
				if (articleModel.getHttpSuccess() && articleModel.getSuccess() && articleModel.getListDatas()
						!= null) {
					list.add(new Home("影视资讯"));
					// postCount is set, not added, because this is always page 1 after a refresh.
					postCount = articleModel.getListDatas().size();
					// showStyle selects the row: 0 plain, 1 big image, 2 rich text; any other
					// value adds no row, though the extra entry is still added when it is not the
					// last item.
					for (int i = 0; i < articleModel.getListDatas().size(); i++) {
						//普通资讯
						if (articleModel.getListDatas().get(i).getShowStyle() == 0) {
							list.add(new Home(articleModel.getListDatas().get(i)));
						} else if (articleModel.getListDatas().get(i).getShowStyle() == 1) {   //大图模式
							Home home9 = new Home();
							home9.setDataType(HomeType.DATA_BIG_ARTICLE);
							home9.setArticle(articleModel.getListDatas().get(i));
							list.add(home9);
						} else if (articleModel.getListDatas().get(i).getShowStyle() == 2) {   //富文本模式
							Home home12 = new Home();
							home12.setDataType(HomeType.DATA_ARTICLE_RIGHT);
							home12.setArticle(articleModel.getListDatas().get(i));
							list.add(home12);
						}
						if (i < articleModel.getListDatas().size() - 1)
							list.add(new Home(-1262012));
					}
					// Example: a data count of 25 with pages of 10 gives postCount 10, 20, then
					// 30, so load-more stays enabled until the third page and is then turned off.
					if (postCount >= articleModel.getDataCount()) {
						recyclerView.setLoadMoreEnabled(false);
					} else {
						recyclerView.setLoadMoreEnabled(true);
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void doThread() {
				super.doThread();
				// Reset here so a refresh always starts from the first page, whatever
				// loadMoreArticle reached.
				pageIndex = 1;
				articleModel = dao.listArticle(pageIndex);
			}
		};
	}

	/***
	 * 加载更多文章
	 */
	private void loadMoreArticle() {
		new XTaskHelper() {
			@Override
			public void onSuccess() {
				super.onSuccess();
				// An empty page appends nothing and leaves postCount and the load-more setting
				// unchanged.
				if (articleModel.getHttpSuccess() && articleModel.getSuccess() && articleModel.getListDatas()
						!= null && articleModel.getListDatas().size() > 0) {
					// The leading extra entry separates the new page from the last row of the
					// previous one.
					list.add(new Home(-1262012));
					// Added to the running total of earlier pages before the same data count
					// comparison as in refreshArticle.
					postCount += articleModel.getListDatas().size();
					for (int i = 0; i < articleModel.getListDatas().size(); i++) {
						if (articleModel.getListDatas().get(i).getShowStyle() == 0) {
							list.add(new Home(articleModel.getListDatas().get(i)));
						} else if (articleModel.getListDatas().get(i).getShowStyle() == 1) {
							Home home9 = new Home();
							home9.setDataType(HomeType.DATA_BIG_ARTICLE);
							home9.setArticle(articleModel.getListDatas().get(i));
							list.add(home9);
						} else if (articleModel.getListDatas().get(i).getShowStyle() == 2) {
							Home home12 = new Home();
							home12.setDataType(HomeType.DATA_ARTICLE_RIGHT);
							home12.setArticle(articleModel.getListDatas().get(i));
							list.add(home12);
						}

						if (i < articleModel.getListDatas().size() - 1)
							list.add(new Home(-1262012));
					}
					if (postCount >= articleModel.getDataCount()) {
						recyclerView.setLoadMoreEnabled(false);
					} else {
						recyclerView.setLoadMoreEnabled(true);
					}
					adapter.notifyDataSetChanged();
				}
				// Runs on success and failure alike, so the load-more footer always finishes.
				recyclerView.refreshComplete(10);
			}

			@Override
			public void doThread() {
				super.doThread();
				// The page is advanced before the request and rolled back if it fails, so the next
				// load more asks for the same page.
				pageIndex++;
				articleModel = dao.listArticle(pageIndex);
				if (!articleModel.getHttpSuccess() || !articleModel.getSuccess()) {
					pageIndex--;
				}
			}
		};
	}

	/**
	 * 打开广告链接
	 */
	private void openAdsInfoUrl(PlistaInfo info) {
		String url;
		// A tracking URL is preferred; the plain URL is used only when the tracking URL is empty.
		if (!XString.isEmpty(info.getTrackingUrl())) {
			url = info.getTrackingUrl();
		} else {
			url = info.getUrl();
		}
		Intent intent = new Intent(parent, WebSiteActivity.class);
		intent.putExtra("title", "");
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * 控制视频播放
	 */
	private void controlVideoPlayer(View view) {
		// Same tag check as the attach listener, so only the video ad row reacts.
		if (view.getTag() != null && Integer.parseInt(view.getTag().toString()) == 10) { // 视频链接列表
			LinearLayout maskLayout = (LinearLayout) view.findViewById(R.id.home_video_ads_mask);
			ImageView maskImageView = (ImageView) view.findViewById(R.id.home_video_ads_play_btn);
			SimpleDraweeView cover = (SimpleDraweeView) view.findViewById(R.id.home_video_ads_img_view);
			NiceVideoPlayer player = (NiceVideoPlayer) view.findViewById(R.id.home_video_ads_video_view);
			AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) view.findViewById(R.id.home_video_ads_play_loading);
			// A playing video is paused with mask and cover shown again; otherwise the mask is
			// hidden and a loading view shown while playback starts.
			if (player != null) {
				if (player.isPlaying()) {
					maskLayout.setVisibility(View.VISIBLE);
					maskImageView.setVisibility(View.VISIBLE);
					cover.setVisibility(View.VISIBLE);
					player.pause();
				} else {
					maskLayout.setVisibility(View.GONE);
					maskImageView.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					player.start();
				}
			}
		}
	}

	/**
	 * 前往文章
	 *
	 * @param model
	 */
	private void gotoArticle(Article model) {
		// Articles flagged as packets open the packet screen with a long id; all others open the
		// article screen with its id and URL.
		if (model.getIsPacket() == 1) {
			Intent intent = new Intent(parent, PacketActivity.class);
			intent.putExtra("pid", Long.parseLong(String.valueOf(model.getPacketsId())));
			startActivity(intent);
		} else {
			Intent intent = new Intent(parent, ArticleActivity.class);
			intent.putExtra("aid", model.getOid());
			intent.putExtra("url", model.getUrl());
			startActivity(intent);
		}
	}

	/***
	 * 前往推荐
	 *
	 * @param recommand
	 */
	private void gotoRecommand(MainRecommand recommand) {
		Intent intent = new Intent(parent, PacketActivity.class);
		intent.putExtra("pid", recommand.getObjId());
		startActivity(intent);
	}

	/***
	 * 前往原创
	 *
	 * @param original
	 */
	private void gotoOriginal(MainOriginal original) {
		// fromType 0 opens the article screen, 1 the film screen, and any other value the packet
		// screen.
		if (original.getFromType() == 0) {
			Intent intent = new Intent(parent, ArticleActivity.class);
			intent.putExtra("aid", original.getObjId());
			intent.putExtra("url", original.getObjUrl());
			startActivity(intent);
		} else if (original.getFromType() == 1) {
			Intent intent = new Intent(parent, FilmActivity.class);
			intent.putExtra("aid", original.getObjId());
			intent.putExtra("url", original.getObjUrl());
			startActivity(intent);
		} else {
			Intent intent = new Intent(parent, PacketActivity.class);
			intent.putExtra("pid", original.getObjId());
			startActivity(intent);
		}
	}

	/**
	 * 前往预约列表
	 */
	private void gotoTryst() {
		parent.gotoTrystTab();
	}

	/**
	 * 隐藏新手引导图片
	 */
	public void hiddenGuideImage() {
		guideImageView.setVisibility(View.GONE);
	}

	/**
	 * 展示首页新手引导
	 */
	private void doMainPage() {
		// The flag key includes the app version name, so the guide shows again once after each
		// version change until the flag is stored as true.
		if (!XPreferences.readSharedBool(parent, "home_first_" + XApp.versionName(parent))) {  // 第一次启动
			// adsH is the height of the ad row plus 50dp, used as the top of the guide.
			int adsH = XSize.calcZoomHeight(360, 144, XSize.screenWidth(parent)) + XSize.dp2Px(parent, 50.0F);
			if (recommandModel.getHttpSuccess() && recommandModel.getSuccess() && recommandModel.getListDatas() != null
					&& recommandModel.getListDatas().size() > 0) {
				int y = XSize.calcZoomHeight(208, 140, XSize.dp2Px(parent, 110.0F));
				// Each recommend row adds 20dp plus y: with three recommends adsH grows by three
				// times that sum.
				adsH = adsH + (XSize.dp2Px(parent, 20.0F) + y) * recommandModel.getListDatas().size();
			}
			int imageW = XSize.screenWidth(parent);
			// The guide image fills the screen width; its height comes from calcZoomHeight with
			// the fixed 1239 and 729 pair.
			int imageH = XSize.calcZoomHeight(1239, 729, imageW);
			RelativeLayout.LayoutParams imageViewLayoutParam = new RelativeLayout.LayoutParams(imageW, imageH);
			imageViewLayoutParam.topMargin = XSize.dp2Px(parent, 10.0F) + adsH;
			guideImageView.setLayoutParams(imageViewLayoutParam);
			guideImageView.setVisibility(View.VISIBLE);

			// The activity's guide is placed 25dp below the ad and recommend rows, while the image
			// sits 10dp below them.
			parent.showGuide(adsH + XSize.dp2Px(parent, 25.0F));
		}
	}

	/**
	 * 影评点击事件
	 */
	private class OnRecycerViewItemClickListener implements IRecyclerItemClickListener {
		@Override
		public void onClick(View view, int bigPosition, int position) {
			// bigPosition is shifted by one before indexing list, unlike the row click handler.
			final Home model = list.get(bigPosition - 1);
			if (model.getDataType() == HomeType.DATA_FILMS) {
				List<Film> listfilms = model.getFilms();
				final Film film = listfilms.get(position);

				// Packet films open the packet screen with a long id; others open the film screen
				// with id and URL.
				if (film != null) {
					if (film.getIsPacket()) {
						Intent intent = new Intent(parent, PacketActivity.class);
						intent.putExtra("pid", Long.parseLong(String.valueOf(film.getPacketsId())));
						startActivity(intent);
					} else {
						Intent intent = new Intent(parent, FilmActivity.class);
						intent.putExtra("aid", film.getOid());
						intent.putExtra("url", film.getUrl());
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * 视频链接点击事件
	 */
	private class OnVideoLinkClickListener implements IListItemClickListener {
		@Override
		public void onClick(int actionType, int position) {
			// Uses the same one-position shift and opens the video ad's click URL only for the
			// video row.
			final Home model = list.get(position - 1);
			if (model.getDataType() == HomeType.DATA_PLISTA_ADS_VIDEO) {
				Intent intent = new Intent(parent, WebSiteActivity.class);
				intent.putExtra("url", model.getVideo().getClickUrl());
				startActivity(intent);
			}
		}
	}

	/**
	 * 广告点击事件
	 */
	private class OnAdItemClickListener implements IRecyclerItemClickListener {
		@Override
		public void onClick(View view, int bigPosition, int position) {
			// Only the ad row responds; position selects the ad inside that row's list.
			final Home model = list.get(bigPosition - 1);
			if (model.getDataType() == HomeType.DATA_AD) {
				List<MainAd> ads = model.getListAd();
				final MainAd ad = ads.get(position);
				final Intent intent = new Intent();
				// The ad type selects the screen; types 2, 5 and 6 parse params with
				// Long.parseLong, which throws NumberFormatException for non-numeric params.
				switch (ad.getType()) {
					case 0:
						intent.setClass(parent, WebSiteActivity.class);
						intent.putExtra("url", ad.getParams());
						intent.putExtra("title", ad.getTitle());
						break;
					case 1:
						intent.setClass(parent, PacketActivity.class);
						intent.putExtra("pid", ad.getFromId());
						break;
					case 2:
						intent.setClass(parent, UCenterActivity.class);
						intent.putExtra("uid", Long.parseLong(ad.getParams()));
						break;
					case 3:
						intent.setClass(parent, ArticleActivity.class);
						intent.putExtra("aid", ad.getFromId());
						intent.putExtra("url", ad.getParams());
						break;
					case 4: {
						intent.setClass(parent, FilmActivity.class);
						intent.putExtra("aid", ad.getFromId());
						intent.putExtra("url", ad.getParams());
						break;
					}
					case 5:
						intent.setClass(parent, MovieDetailActivity.class);
						intent.putExtra("mid", Long.parseLong(ad.getParams()));
						break;
					case 6:
						intent.setClass(parent, TrystDetailActivity.class);
						intent.putExtra("tid", Long.parseLong(ad.getParams()));
						break;
				}
				startActivity(intent);
			}
		}
	}
}
