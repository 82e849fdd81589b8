/*
 * Hosts one of three screens inside a coordinator layout: a home list of shows, a show's video
 * list, and an about page with a newsletter sign-up. displayHome, displayShow and displayAbout
 * swap the app bar contents and fade in the matching view. Home skips its logging on the first
 * call; otherwise these methods log a navigation record on a background thread and send a
 * page-visit event. Each then builds its screen in a runnable run on the host activity's UI thread
 * and ends with networkCheck, whose Retry button reruns the same display method. The flags
 * homeShowing, aboutShowing and mFadedOut are shared across these paths, and onFinishInflate must
 * run first because it finds the views every display method uses.
 */
package com.syrador.cardboard.lscontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrador.cardboard.ZenleriaApplication;
import com.syrador.cardboard.LsBaobabShow;
import com.syrador.cardboard.R;
import com.syrador.cardboard.lager.LSLagerClient;
import com.syrador.cardboard.lager.LSNavigation;
import com.syrador.cardboard.lsactivity.BaobabActivity;
import com.syrador.cardboard.lsutil.BaobabEventManager;
import com.syrador.cardboard.lsutil.BaobabSignupManager;
import com.syrador.cardboard.lsutil.LsAPI;
import com.syrador.cardboard.lsview.BaobabAppbar;
import com.syrador.cardboard.lsview.BaobabShowListView;
import com.syrador.cardboard.lsview.BaobabVideoListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Acts as the container for back handling and item display, answers the video list's app-bar
 * queries through isAppBarCollapsed and setExpanded, and tracks the show screen's app-bar offset
 * through onOffsetChanged.
 */
public class BaobabContainer extends CoordinatorLayout implements
    LsContainer, BaobabVideoListView.AppBarListener,
    AppBarLayout.OnOffsetChangedListener {

  /**
   * Kept to build dialogs and inflate app bars, and cast to BaobabActivity to reach runOnUiThread
   * and the user token, so the host context must be that activity or those casts throw.
   */
  private Context mContext;

  /**
   * Pixel sizes derived once in init from the screen width and reused by every screen's layout
   * code.
   */
  private int WIDTH;
  private int HEIGHT;
  private int MARGIN;
  private int ICON_SIZE;

  private BaobabAppbar mAppbar;
  private CollapsingToolbarLayout mToolbar;
  private BaobabShowListView mShowListView;
  private BaobabVideoListView mVideoListView;
  private ScrollView mAboutView;
  private ImageView mShowBanner;
  private ImageView mZenleriaLogo;
  private RelativeLayout mBottomGradient;
  private EditText mEmailEdit;

  private boolean mFadedOut;
  private boolean homeShowing;
  private boolean aboutShowing;
  private boolean mInitView;
  private boolean mIsVideoListAppBarShowing;
  private boolean mProceedWONetwork;
  private AppBarLayout.OnOffsetChangedListener mHomeOffsetListener;

  private LSLagerClient mLagerClient;

  /**
   * Every constructor stores the context and runs init, so the sizes and the lager client are
   * ready before inflation finishes.
   */
  public BaobabContainer(Context context) {
    super(context);
    mContext = context;
    init();
  }

  public BaobabContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    init();
  }

  public BaobabContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    init();
  }

  /**
   * With a 1080-pixel-wide screen, HEIGHT = (int)(1080 × .5625) = 607, a 16:9 banner height.
   * MARGIN = 1080 / 25 = 43 by integer division, and ICON_SIZE = ceil(64.8) = 65.
   */
  private void init() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    WIDTH = metrics.widthPixels;
    HEIGHT = (int) (WIDTH * .5625);
    MARGIN = WIDTH / 25;
    ICON_SIZE = (int) Math.ceil(WIDTH * .06);
    mLagerClient = LSLagerClient.getInstance();
  }

  /**
   * Does nothing; shows are opened through displayShow instead.
   */
  @Override
  public void showItem(String id) {
  }

  /**
   * Returns true when back was consumed by switching to home from the show or about screen, and
   * false while home is already showing, leaving the press to the caller.
   */
  @Override
  public boolean onBackPressed() {
    boolean result = false;
    if (!homeShowing) {
      displayHome();
      result = true;
    }
    return result;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // The app bar is taken as the first child by position, so the layout must place the
    // BaobabAppbar first.
    mAppbar = (BaobabAppbar) getChildAt(0);
    mShowListView = (BaobabShowListView) findViewById(R.id.baobab_show_list);
    mVideoListView = (BaobabVideoListView) findViewById(R.id.baobab_video_list);
    mAboutView = (ScrollView) findViewById(R.id.baobab_about);

    mShowListView.setScrollingCacheEnabled(false);
    mVideoListView.setScrollingCacheEnabled(false);

    // Cleared so that the displayHome call below skips navigation logging and the home page visit.
    // displayHome then sets it true for every later screen change.
    mInitView = false;

    displayHome();
  }

  /**
   * Runs only on home, only while the gradient is visible and not already faded. mFadedOut is set
   * before the 250 ms animation starts, so a stream of negative offsets starts a single fade-out.
   */
  public void fadeOutZenleriaGradient() {
    if (!mFadedOut && mBottomGradient.getVisibility()== View.VISIBLE && homeShowing) {
      mFadedOut = true;
      fadeOut(mBottomGradient);
    }
  }

  /**
   * Reverses fadeOutZenleriaGradient and acts only after an earlier fade-out while on home, making
   * the view visible before its 500 ms fade-in.
   */
  public void fadeInZenleriaGradient() {
    if (mFadedOut && homeShowing) {
      mFadedOut = false;
      mBottomGradient.setVisibility(View.VISIBLE);
      fadeIn(mBottomGradient);
    }
  }

  /**
   * Fades from opaque to transparent in 250 ms with an accelerating curve, then sets the view GONE
   * so it stops taking space and touches. Without the end listener, the view would snap back to
   * full alpha once the animation finished.
   */
  private void fadeOut(final View view) {
    Animation fadeOut = new AlphaAnimation(1, 0);
    fadeOut.setInterpolator(new AccelerateInterpolator());
    fadeOut.setDuration(250);

    fadeOut.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(fadeOut);
  }

  /**
   * Sets the view VISIBLE when the 500 ms animation starts, so callers may pass a GONE view, such
   * as a list hidden by a previous screen.
   */
  private void fadeIn(final View view) {
    Animation fadeIn = new AlphaAnimation(0, 1);
    fadeIn.setDuration(500);
    fadeIn.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(fadeIn);
  }

  /**
   * Returns whether the application reports being online. When offline, it shows a non-cancelable
   * dialog unless the user already chose Proceed Anyway. That choice holds until a later check
   * finds the network back, which resets it so the dialog can appear again on the next loss.
   */
  public boolean networkCheck (DialogInterface.OnClickListener onRetry) {
    boolean connection = true;
    if (!ZenleriaApplication.getInstance().isOnline()) {
      connection = false;
      if (!mProceedWONetwork) {
        new AlertDialog.Builder(mContext)
          .setTitle("No Network Connection")
          .setMessage("Please connect to the internet and try again.")
          .setPositiveButton("Retry", onRetry)
          .setNegativeButton("Proceed Anyway", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              mProceedWONetwork = true;
            }
          })
          .setCancelable(false)
          .show();
      }
    } else {
      connection = true;
      mProceedWONetwork = false;
    }
    return connection;
  }

  /**
   * Switches to the home screen. homeShowing is set at once, before the UI work, so onBackPressed
   * and the gradient fades see home right away.
   */
  public void displayHome() {
    homeShowing = true;

    if (mInitView) {
      // The lager log call runs on its own thread. It records whether home was reached from about
      // or from a show list, read from aboutShowing, which this thread also clears.
      new Thread(new Runnable() {
        @Override
        public void run() {
          LSNavigation navigation;
          if (aboutShowing) {
            navigation = new LSNavigation(LSNavigation.View.HOME, LSNavigation.View.ABOUT);
            aboutShowing = false;
          } else {
            navigation = new LSNavigation(LSNavigation.View.HOME, LSNavigation.View.LIST);
          }
          navigation.setIsThirdParty(true);
          navigation.setThirdPartyName("baobab");
          mLagerClient.log(navigation, true);
        }
      }).start();

      // Sent on the calling thread rather than the logging thread, and skipped on the first call
      // from onFinishInflate.
      ZenleriaApplication.getInstance().getEventManager().sendPageVisit("home", null);
    }

    mInitView = true;

    ((BaobabActivity) mContext).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Drawable bgDrawable = getResources().getDrawable(R.drawable.baobab_home_screen);
        bgDrawable.clearColorFilter();
        setBackground(bgDrawable);

        mAppbar.removeAllViews();
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
          LayoutInflater.from(mContext).inflate(R.layout.baobab_home_appbar, mAppbar, false);
        collapsingToolbarLayout.setTitle(" ");
        mAppbar.addView(collapsingToolbarLayout);
        mAppbar.setExpanded(true, true);
        // A negative offset means the home bar has started to collapse, which hides the bottom
        // gradient. Returning to offset 0 brings it back. One listener serves every return home.
        if (mHomeOffsetListener == null) mHomeOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
          @Override
          public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset < 0) {
              fadeOutZenleriaGradient();
            } else {
              fadeInZenleriaGradient();
            }
          }
        };
        mAppbar.addOnOffsetChangedListener(mHomeOffsetListener);
        // findViewById searches this container's whole tree, so the lookups from here on find
        // views in the newly added app bar and must come after addView.
        mToolbar = (CollapsingToolbarLayout) findViewById(R.id.home_toolbar);
        TypedValue tv = new TypedValue();
        // If the theme lacks actionBarSize, everything sized from the action bar height is
        // skipped. The toolbar, logo and about button then keep their layout sizes and get no
        // click listeners.
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
          int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

          AppBarLayout.LayoutParams tb = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
          // The toolbar is twice the action bar height and the logo two thirds of it. With a
          // 147-pixel action bar, that gives 294 and (int)(97.02) = 97.
          tb.height = actionBarHeight * 2;
          mToolbar.setLayoutParams(tb);

          ImageView logo = (ImageView) findViewById(R.id.logo);
          RelativeLayout.LayoutParams vl = (RelativeLayout.LayoutParams) logo.getLayoutParams();
          vl.height = (int) (actionBarHeight * .66);
          vl.leftMargin = MARGIN;
          vl.rightMargin = (int) (MARGIN * .75);
          logo.setAdjustViewBounds(true);
          logo.setScaleType(ImageView.ScaleType.FIT_START);
          logo.setColorFilter(getResources().getColor(R.color.baobab_orange));
          logo.setLayoutParams(vl);
          logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              displayAbout();
            }
          });

          // The about button is a square two margins wide, 86 pixels at 1080 width, and opens the
          // about screen just as the logo does.
          ImageView about = (ImageView) findViewById(R.id.about);
          RelativeLayout.LayoutParams a = (RelativeLayout.LayoutParams) about.getLayoutParams();
          a.width = MARGIN * 2;
          a.height = MARGIN * 2;
          a.rightMargin = MARGIN;
          about.setLayoutParams(a);
          about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              displayAbout();
            }
          });
        }

        // The gradient and its logo are looked up again each time home is built. mBottomGradient
        // stays null until this first runs, and the fade methods dereference it.
        mBottomGradient = (RelativeLayout) findViewById(R.id.bottom_gradient);
        mZenleriaLogo = (ImageView) findViewById(R.id.zenleria_logo);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mZenleriaLogo.getLayoutParams();
        // The logo takes a third of the screen width, 360 pixels at 1080.
        ll.width = WIDTH / 3;
        mZenleriaLogo.setLayoutParams(ll);

        CoordinatorLayout.LayoutParams bg = (CoordinatorLayout.LayoutParams) mBottomGradient.getLayoutParams();
        bg.anchorGravity = Gravity.BOTTOM;
        mBottomGradient.setLayoutParams(bg);

        // Both other screens are hidden before the show list fades in, whichever one was showing.
        mVideoListView.setVisibility(View.GONE);
        mAboutView.setVisibility(View.GONE);
        // fadeInZenleriaGradient acts only if an earlier fade-out set mFadedOut, so this has no
        // effect on the very first build.
        if (mShowListView.getFirstVisiblePosition() == 0) {
          fadeInZenleriaGradient();
        }
        fadeIn(mShowListView);

        // A retry while offline rebuilds the whole home screen, including logging again.
        networkCheck(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            displayHome();
          }
        });
      }
    });
  }

  /**
   * Opens a show's video list. The id must be "-1" or a decimal integer, because parseInt throws
   * otherwise; "-1" makes the method do nothing. The show is looked up first and may be null for
   * ids missing from the database.
   */
  public void displayShow(final String id) {
    final LsBaobabShow show = LsAPI.getInstance().BAOBABSHOW_DB.get(id);

    if (!id.equals("-1")) {

      final int showId = Integer.parseInt(id);
      new Thread(new Runnable() {
        @Override
        public void run() {
          LSNavigation navigation = new LSNavigation(LSNavigation.View.LIST, LSNavigation.View.HOME);
          navigation.setListId(showId);
          navigation.setIsThirdParty(true);
          navigation.setThirdPartyName("baobab");
          mLagerClient.log(navigation, true);
        }
      }).start();

      Log.w("TEST", "id " + id);
      BaobabEventManager eventManager = ZenleriaApplication.getInstance().getEventManager();
      // For a show missing from the database, ids 6 and 7 send a fixed page-visit title, and any
      // other id sends no event.
      if (show == null) {
        switch (id) {
          case "6":
            eventManager.sendPageVisit("details", "INVASION!");
            break;
          case "7":
            eventManager.sendPageVisit("details", "ASTEROIDS Sneak Peak");
            break;
        }
      } else {
        eventManager.sendPageVisit("details", show.getTitle());
      }

      ((BaobabActivity) mContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {

          // The gradient is faded before homeShowing goes false, because the fade-out only runs
          // while home is showing.
          fadeOutZenleriaGradient();

          homeShowing = false;

          mAppbar.removeAllViews();
          CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
            LayoutInflater.from(mContext).inflate(R.layout.baobab_show_appbar, mAppbar, false);
          collapsingToolbarLayout.setTitle(" ");
          mAppbar.addView(collapsingToolbarLayout);
          mAppbar.setExpanded(true, true);
          // This container becomes an offset listener of the show app bar, which feeds
          // onOffsetChanged and through it isAppBarCollapsed for the video list.
          mAppbar.addOnOffsetChangedListener(BaobabContainer.this);

          // A flat overlay-colored rectangle at banner size, used as the placeholder while the
          // masthead loads or when its URL is empty.
          GradientDrawable gradientDrawable = new GradientDrawable();
          gradientDrawable.setSize(WIDTH, HEIGHT);
          gradientDrawable.setColor(getResources().getColor(R.color.black_overlay));

          TypedValue tv = new TypedValue();
          if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
              getResources().getDisplayMetrics());

            LinearLayout logoContainer = (LinearLayout) findViewById(R.id.logo_container);
            CollapsingToolbarLayout.LayoutParams lc = (CollapsingToolbarLayout.LayoutParams) logoContainer.getLayoutParams();
            lc.height = actionBarHeight * 2;
            logoContainer.setLayoutParams(lc);

            ImageView logo = (ImageView) findViewById(R.id.logo);
            LinearLayout.LayoutParams vl = (LinearLayout.LayoutParams) logo.getLayoutParams();
            vl.height = (int) (actionBarHeight * .66);
            vl.setMargins(MARGIN, 0, 0, 0);
            logo.setAdjustViewBounds(true);
            logo.setScaleType(ImageView.ScaleType.FIT_START);
            logo.setLayoutParams(vl);
            logo.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                // The logo acts as a back button, returning home through onBackPressed.
                onBackPressed();
              }
            });

            // RGB_565 decodes without alpha at two bytes per pixel. The loaded logo fades in over
            // 500 ms and is kept in the memory cache.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
              .bitmapConfig(Bitmap.Config.RGB_565)
              .displayer(new FadeInBitmapDisplayer(500))
              .cacheInMemory(true)
              .build();

            if (show != null) {
              ImageView showLogo = (ImageView) findViewById(R.id.appbar_show_logo);
              ZenleriaApplication.getInstance().getImageLoader().displayImage(show.getLogoUrl(), showLogo, options);
              LinearLayout.LayoutParams sl = (LinearLayout.LayoutParams) showLogo.getLayoutParams();
              // Centered by margin: at 1080 width, the logo is 432 wide with a left margin of 540
              // − 216 = 324, leaving 324 on the right as well.
              int logoWidth = (int) (WIDTH * .4);
              sl.width = logoWidth;
              sl.leftMargin = WIDTH / 2 - logoWidth / 2;
              showLogo.setLayoutParams(sl);
              showLogo.setAdjustViewBounds(true);
              showLogo.setScaleType(ImageView.ScaleType.FIT_START);
            }
          }

          mShowBanner = (ImageView) findViewById(R.id.appbar_banner);

          // A null show makes getMastheadUrl throw inside the try. The catch then sets a bundled
          // banner chosen by the parsed id, with the default banner for any other id.
          try {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
              .bitmapConfig(Bitmap.Config.RGB_565)
              .showImageOnLoading(gradientDrawable)
              .showImageForEmptyUri(gradientDrawable)
              .displayer(new FadeInBitmapDisplayer(500))
              .cacheInMemory(true)
              .build();
            ZenleriaApplication.getInstance().getImageLoader().displayImage(show.getMastheadUrl(), mShowBanner, options);
          } catch (Exception e) {
            switch (showId) {
              case 6:
                mShowBanner.setImageDrawable(getResources().getDrawable(R.drawable.banner_invasion));
                break;
              case 7:
                mShowBanner.setImageDrawable(getResources().getDrawable(R.drawable.banner_asteroids));
                break;
              case -1:
              default:
                mShowBanner.setImageDrawable(getResources().getDrawable(R.drawable.banner_baobab_default));
                break;
            }
          }

          // The banner is full width at 16:9 height, 1080 × 607 on a 1080-pixel screen.
          LinearLayout.LayoutParams mb = new LinearLayout.LayoutParams(WIDTH, HEIGHT);
          mShowBanner.setLayoutParams(mb);

          // The video list is told which show to display before it fades in.
          mVideoListView.setCurrId(id);

          mShowListView.setVisibility(View.GONE);
          fadeIn(mVideoListView);

          // Retry reruns displayShow with the same id, logging and sending the page visit again.
          networkCheck(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              displayShow(id);
            }
          });
        }
      });
    }
  }

  /**
   * Opens the about page. aboutShowing stays true until the next displayHome logging thread reads
   * it, so that home navigation record names about as its origin.
   */
  public void displayAbout() {
    aboutShowing = true;

    if (mInitView) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          LSNavigation navigation = new LSNavigation(LSNavigation.View.ABOUT, LSNavigation.View.HOME);
          navigation.setIsThirdParty(true);
          navigation.setThirdPartyName("baobab");
          mLagerClient.log(navigation, true);
        }
      }).start();
    }

    ZenleriaApplication.getInstance().getEventManager().sendPageVisit("about_us", "");

    ((BaobabActivity) mContext).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Drawable bgDrawable = getResources().getDrawable(R.drawable.baobab_home_screen);
        bgDrawable.clearColorFilter();
        setBackground(bgDrawable);

        fadeOutZenleriaGradient();

        homeShowing = false;

        // The app bar is emptied without inflating a replacement, and it is brought to the front
        // after the page starts fading in.
        mAppbar.removeAllViews();

        TypedValue tv = new TypedValue();
        // All of the about-page setup below, including the email form and its listeners, happens
        // only when the theme defines actionBarSize.
        if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
          int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

          ImageView baobabLogo = (ImageView) findViewById(R.id.baobab_logo);
          LinearLayout.LayoutParams bl = (LinearLayout.LayoutParams) baobabLogo.getLayoutParams();
          // keep the logo's aspect ratio while resizing it
          double rat = (double) bl.height / bl.width;
          // The ratio comes from the current params, so the layout must give the logo fixed pixel
          // sizes. For example, 200 × 100 gives a rat of 0.5, then a width of 43 × 12 = 516 and a
          // height of 258. Later visits start from the resized values and keep the same ratio.
          bl.width = MARGIN * 12;
          bl.height = (int) (bl.width * rat);
          bl.topMargin = MARGIN * 2;
          baobabLogo.setLayoutParams(bl);

          TextView aboutText = (TextView) findViewById(R.id.about_text);
          aboutText.setText("Northwind Pictures is the leading VR animation studio.  Our mission: Inspire you to dream by bringing out your sense of wonder.  We will immerse you in fantastical worlds, introduce you to characters to fall in love with, and let you interact with these characters.");
          LinearLayout.LayoutParams at = (LinearLayout.LayoutParams) aboutText.getLayoutParams();
          at.setMargins(MARGIN * 2, 0, MARGIN * 2, 0);
          aboutText.setLayoutParams(at);
          // Extra line spacing is a quarter margin, 10 pixels at 1080 width (43 / 4 by integer
          // division).
          aboutText.setLineSpacing(MARGIN / 4, 1);

          TextView followLabel = (TextView) findViewById(R.id.about_follow_label);
          LinearLayout.LayoutParams fm = (LinearLayout.LayoutParams) followLabel.getLayoutParams();
          fm.setMargins(MARGIN, MARGIN * 2, MARGIN, MARGIN);
          followLabel.setLayoutParams(fm);
          followLabel.setText(Html.fromHtml("follow us online"));
          // LinkMovementMethod makes any links in the HTML label respond to taps.
          followLabel.setMovementMethod(LinkMovementMethod.getInstance());

          ImageView facebook = (ImageView) findViewById(R.id.facebook);
          LinearLayout.LayoutParams fb = (LinearLayout.LayoutParams) facebook.getLayoutParams();
          // Each social icon is one and a half icon sizes square, (int)(65 × 1.5) = 97 pixels at
          // 1080 width. Only the outer icons get a side margin, which spaces the row.
          fb.width = (int) (ICON_SIZE * 1.5);
          fb.height = (int) (ICON_SIZE * 1.5);
          fb.rightMargin = MARGIN;
          facebook.setLayoutParams(fb);
          facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Each icon opens its profile page through an ACTION_VIEW intent, handled by
              // whichever app accepts the URL.
              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/northwindpictures"));
              mContext.startActivity(browserIntent);
            }
          });
          ImageView twitter = (ImageView) findViewById(R.id.twitter);
          LinearLayout.LayoutParams tw = (LinearLayout.LayoutParams) twitter.getLayoutParams();
          tw.width = (int) (ICON_SIZE * 1.5);
          tw.height = (int) (ICON_SIZE * 1.5);
          twitter.setLayoutParams(tw);
          twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/northwindpictures"));
              mContext.startActivity(browserIntent);
            }
          });
          ImageView instagram = (ImageView) findViewById(R.id.instagram);
          LinearLayout.LayoutParams ig = (LinearLayout.LayoutParams) instagram.getLayoutParams();
          ig.width = (int) (ICON_SIZE * 1.5);
          ig.height = (int) (ICON_SIZE * 1.5);
          ig.leftMargin = MARGIN;
          instagram.setLayoutParams(ig);
          instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/northwindpictures"));
              mContext.startActivity(browserIntent);
            }
          });

          LinearLayout emailContainer = (LinearLayout) findViewById(R.id.email_container);
          RelativeLayout.LayoutParams ec = (RelativeLayout.LayoutParams) emailContainer.getLayoutParams();
          emailContainer.setPadding(0, (int) (MARGIN * 1.5), 0, 0);
          emailContainer.setLayoutParams(ec);

          ImageView signupBox = (ImageView) findViewById(R.id.signup_box);
          RelativeLayout.LayoutParams sm = (RelativeLayout.LayoutParams) signupBox.getLayoutParams();
          // The sign-up box spans the full width less two margins per side, 1080 − 172 = 908
          // pixels.
          sm.width = WIDTH - (MARGIN * 4);
          sm.bottomMargin = MARGIN * 4;
          signupBox.setLayoutParams(sm);

          TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.email_layout);
          LinearLayout.LayoutParams el = (LinearLayout.LayoutParams) textInputLayout.getLayoutParams();
          el.width = WIDTH / 2;
          el.rightMargin = (int) (MARGIN * 1.5);

          // Final so that the text watcher below can recolor it.
          final Button submit = (Button) findViewById(R.id.baobab_submit);
          submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // mEmailEdit is assigned further down during this same setup, so it is set by the
              // time a click can arrive.
              final String email = mEmailEdit.getText().toString();
              if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                // The field is cleared before the request. onSignupError refills it with the
                // captured email, but a missing user token leaves it empty.
                mEmailEdit.getText().clear();
                Toast.makeText(getContext(), "Registering...", Toast.LENGTH_SHORT).show();

                BaobabSignupManager baobabSignupManager = new BaobabSignupManager();
                String userToken = ((BaobabActivity) mContext).getUserToken();
                // A null or empty token from the activity skips the request and shows the generic
                // error instead.
                if (userToken != null && !userToken.isEmpty()) {

                  baobabSignupManager.signup(userToken, email, new BaobabSignupManager.SignupCompleteListener() {

                    @Override
                    public void onSignupComplete() {

                      Toast.makeText(getContext(), "Thanks! Please check your email.", Toast.LENGTH_SHORT).show();

                      mEmailEdit.getText().clear();

                      BaobabEventManager eventManager =
                        ZenleriaApplication.getInstance().getEventManager();
                      eventManager.sendSignUpCompleted(email, "about_us");

                    }

                    @Override
                    public void onSignupError() {
                      Toast.makeText(getContext(), "There was a problem. Please try again later.", Toast.LENGTH_SHORT).show();
                      mEmailEdit.setText(email);
                    }
                  });
                } else {
                  Toast.makeText(getContext(), "There was a problem. Please try again later.", Toast.LENGTH_SHORT).show();
                }
              } else {
                Toast.makeText(getContext(), "Please enter a valid email", Toast.LENGTH_SHORT).show();
              }
            }
          });

          mEmailEdit = (EditText) findViewById(R.id.email_edit_text);
          mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              // beforeTextChanged sees the old text, so this fires when the first character goes
              // into an empty field. It fires again each time the field is refilled or retyped
              // after being cleared, including the refill after a sign-up error.
              if (s.length() == 0) {
                ZenleriaApplication.getInstance().getEventManager().sendSignUpStarted("about_us");
              }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
              // On every edit, the submit button switches to its valid style only while the whole
              // text matches the email pattern.
              if (Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                submit.setTextColor(getResources().getColor(R.color.white_opaque));
                submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.newsletter_submit_valid));
              } else {
                submit.setTextColor(getResources().getColor(R.color.grey_opaque));
                submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.newsletter_submit));
              }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
          });
        }

        mShowListView.setVisibility(View.GONE);
        fadeIn(mAboutView);

        // Raised after the about view starts fading in, so the app bar draws above the about page
        // in the coordinator.
        mAppbar.bringToFront();

        networkCheck(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            displayAbout();
          }
        });
      }
    });
  }

  /**
   * Reports collapsed whenever the show app bar is away from offset 0, so a partly scrolled bar
   * also counts as collapsed.
   */
  @Override
  public boolean isAppBarCollapsed () {
    return !mIsVideoListAppBarShowing;
  }

  @Override
  public void setExpanded(boolean expanded) {
    // Always animates the change.
    mAppbar.setExpanded(expanded, true);
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    // The flag is true only while the bar sits fully expanded at offset 0. Any scroll away from it
    // sets the flag false.
    if (verticalOffset == 0) {
      mIsVideoListAppBarShowing = true;
    } else {
      mIsVideoListAppBarShowing = false;
    }
  }

}
