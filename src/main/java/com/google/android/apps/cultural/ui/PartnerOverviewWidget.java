/*
 * Shows a partner's overview panel at the head of a list: address, phone, opening hours, up to
 * three custom links, an exhibit filter spinner and an expandable more-information section. User
 * actions go from click and selection listeners into the PartnerOverviewManager. Results come back
 * through the PartnerOverviewManager.UI methods this class implements, which update views or fire
 * intents through IntentHandler. setManager binds this view and starts the data fetch, and the
 * attach and detach callbacks bind and unbind it again. The listeners and onAttachedToWindow use
 * the manager directly, so setManager has to run before the view is attached or clicked.
 */
package com.google.android.apps.cultural.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.activity.controller.PartnerOverviewManager;
import com.google.android.apps.cultural.common.CulturalInfoUtils;
import com.google.android.apps.cultural.content.PartnerOverviewData;
import com.google.android.apps.cultural.util.IntentHandler;
import com.google.common.base.Strings;

/**
 * An overview widget for the partner's details listview
 */
public class PartnerOverviewWidget extends FrameLayout implements PartnerOverviewManager.UI {

  private static final String TAG = "ci.PartnerWidget";
  private static final boolean DEBUG = false;

  /**
   * Number of link slots in the inflated layout; it sizes both link arrays and bounds the loop in
   * updateUi, so partner links after the third are not shown.
   */
  private static final int MAX_NUMBER_OF_LINKS = 3;

  private PartnerOverviewManager manager;

  /**
   * Parallel arrays filled in the constructor: slot i holds a link row and the label TextView
   * found inside that row.
   */
  private final View[] linkViews = new View[MAX_NUMBER_OF_LINKS];
  private final TextView[] labelLinkViews = new TextView[MAX_NUMBER_OF_LINKS];

  private final View loadingSpinner;
  private final Spinner myExhibitSpinner;
  /**
   * Spinner positions: item 0 selects public exhibits and item 1 the user's own; both the
   * selection listener and showMyExhibitSpinner depend on this order.
   */
  private static final int PUBLIC_EXHIBIT_INDEX = 0;
  private static final int MY_EXHIBIT_INDEX = 1;

  private final TextView partnerAddressLabelView;
  private final View partnerAddressView;
  private final View partnerCallView;
  private final TextView partnerCallLabelView;
  private final TextView partnerOpeningTimeView;

  private View moreInfoButton;
  private final TextView moreInfoButtonLabel;
  private View directionsButton;
  private View shareButton;

  /**
   * Its visibility is the expanded or collapsed state that toggleMoreInformation reads.
   */
  private View moreInfoSectionView;

  // Used to scroll to the top after "more information" clicked
  private ListView parentListView;
  private IntentHandler intentHandler;

  public PartnerOverviewWidget(Context context) {
    this(context, null);
  }

  public PartnerOverviewWidget(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PartnerOverviewWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    
    // Inflates with attachToRoot true so the layout's views become children of this FrameLayout;
    // every findViewById below depends on this running first.
    LayoutInflater.from(getContext()).inflate(R.layout.partner_cover_panel, this, true);
    
    setupActionButtons();

    moreInfoSectionView = findViewById(R.id.more_information);

    moreInfoButtonLabel = (TextView) findViewById(R.id.partner_more_btn_text);

    partnerAddressView = findViewById(R.id.partner_address);
    partnerAddressLabelView = (TextView) findViewById(R.id.partner_address_label);

    partnerCallView = findViewById(R.id.partner_call);
    partnerCallLabelView = (TextView) findViewById(R.id.partner_call_label);

    partnerOpeningTimeView = (TextView) findViewById(R.id.partner_opening_times);

    linkViews[0] = findViewById(R.id.partner_link_1);
    linkViews[1] = findViewById(R.id.partner_link_2);
    linkViews[2] = findViewById(R.id.partner_link_3);
    for (int i = 0; i < MAX_NUMBER_OF_LINKS; i++) {
      // Each link row uses the same label id, so the label is looked up inside its own row rather
      // than from this view.
      labelLinkViews[i] = (TextView) linkViews[i].findViewById(R.id.partner_link_label);
    }

    loadingSpinner = findViewById(R.id.exhibit_loading_progress_bar);

    myExhibitSpinner = (Spinner) findViewById(R.id.my_exhibit_spinner);
    myExhibitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any position other than 1 asks the manager for public exhibits.
        manager.showMyExhibits(position == MY_EXHIBIT_INDEX);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {}
    });

    partnerAddressView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        manager.showPartnerOnMap();
      }
    });

    partnerCallView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        manager.callPartner();
      }
    });

    intentHandler = new IntentHandler(getContext());
  }

  public void setParentListView(ListView listview) {
    parentListView = listview;
  }

  private void setupActionButtons() {

    directionsButton = findViewById(R.id.partner_directions_btn);
    shareButton = findViewById(R.id.partner_share_btn);
    moreInfoButton = findViewById(R.id.partner_more_btn);

    directionsButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        manager.showDirectionsToPartner();
      }
    });

    shareButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        shareApplication();
      }
    });

    moreInfoButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        toggleMoreInformation();
      }
    });
  }

  private void toggleMoreInformation() {

    // The current visibility decides the direction: anything not VISIBLE, whether GONE or
    // INVISIBLE, expands.
    final boolean expand = moreInfoSectionView.getVisibility() != VISIBLE;

    // Measures with this widget's exact width and an unspecified height to get the section's full
    // natural height even while it is GONE.
    moreInfoSectionView.measure(
        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

    final int moreInfoSectionHeight = moreInfoSectionView.getMeasuredHeight();
    // Duration in milliseconds equals the height in density-independent pixels, so the speed is
    // the same across screens: a 300 px section at density 2.0 animates for 150 ms.
    final long animationDuration =
        (long) (moreInfoSectionHeight / getContext().getResources().getDisplayMetrics().density);

    Animation slidingAnimation = new Animation() {

      @Override
      protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Expanding grows the height from 0 to the measured height, and collapsing shrinks it to
        // 0. For example, with 400 px at interpolatedTime 0.25 the heights are 100 and 300.
        if (expand) {
          moreInfoSectionView.getLayoutParams().height =
              (int) (moreInfoSectionHeight * interpolatedTime);
        } else {
          moreInfoSectionView.getLayoutParams().height =
              (int) (moreInfoSectionHeight - moreInfoSectionHeight * interpolatedTime);
        }

        // A new height only takes effect after another layout pass, which willChangeBounds also
        // announces to the framework.
        moreInfoSectionView.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };
    slidingAnimation.setDuration(animationDuration);

    AlphaAnimation alphaAnimation;
    if (expand) {
      alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
    } else {
      alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
    }
    alphaAnimation.setDuration(animationDuration);

    // Passing true makes the slide and the fade share one interpolator so they stay in step.
    AnimationSet animation = new AnimationSet(true);
    animation.addAnimation(slidingAnimation);
    animation.addAnimation(alphaAnimation);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // The section must be VISIBLE before the first frame so the growing height can be seen;
        // when collapsing it stays visible until the end.
        if (expand) {
          moreInfoSectionView.setVisibility(VISIBLE);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @SuppressLint("NewApi")
      @Override
      public void onAnimationEnd(Animation animation) {
        if (!expand) {
          // Hiding only after the animation ends keeps the shrinking section drawn until its
          // height reaches 0.
          moreInfoSectionView.setVisibility(GONE);
        } else {
          // The scroll call runs only on releases newer than HONEYCOMB. Its negative offset places
          // item 0 that many pixels above the list's top edge.
          if (parentListView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Show the beginning of the section
            parentListView.smoothScrollToPositionFromTop(0, -moreInfoSectionView.getHeight());
          }
        }
      }
    });

    // The arrow is set when the animation starts and shows the state after the toggle: the
    // collapse arrow while expanding, the expand arrow while collapsing.
    moreInfoButtonLabel.setCompoundDrawablesWithIntrinsicBounds(
        0,
        expand ? R.drawable.ic_expand_less_24dp : R.drawable.ic_expand_more_24dp, 0, 0);

    moreInfoSectionView.startAnimation(animation);
  }

  private void shareApplication() {
    // The package name goes in as the default URL and the application label as the message body;
    // the manager builds the shared text and link from them.
    String defaultAppUrl = getContext().getPackageName();
    String body = getContext().getString(getContext().getApplicationInfo().labelRes);
    manager.sharePartnerAppLink(body, defaultAppUrl);
  }

  @Override
  public boolean isDestinationApp() {
    return CulturalInfoUtils.isDestinationApp(getContext());
  }

  @Override
  public void startDialer(String phoneNumber) {
    intentHandler.firePhoneCall(phoneNumber);
  }

  @Override
  public void showDirections(String address) {
    intentHandler.fireDirection(address);
  }

  @Override
  public void showMap(String address) {
    intentHandler.fireMap(address);
  }

  @Override
  public void showLoadingError(int errorMessageId) {
  }

  @Override
  public void startSharePartnerLinkDialog(String text, String url) {
    intentHandler.fireShare(text, url);
  }

  @Override
  public void launchBrowser(String url) {

    // Opens the URL with whatever activity handles ACTION_VIEW for it; if none exists,
    // startActivity throws ActivityNotFoundException.
    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
    viewIntent.setData(Uri.parse(url));

    getContext().startActivity(viewIntent);
  }

  @Override
  public void updateUi(final PartnerOverviewData partnerData) {

    // Show address, call, and opening times if they have values
    if (stringToVisibility(partnerData.address) == VISIBLE) {
      directionsButton.setVisibility(VISIBLE);
      partnerAddressView.setVisibility(VISIBLE);
      // Address and opening hours are parsed as HTML, while the phone number is shown as plain
      // text.
      partnerAddressLabelView.setText(Html.fromHtml(partnerData.address));
    } else {
      directionsButton.setVisibility(GONE);
      partnerAddressView.setVisibility(GONE);
    }

    if (stringToVisibility(partnerData.phoneNumber) == VISIBLE) {
      partnerCallView.setVisibility(VISIBLE);
      partnerCallLabelView.setText(partnerData.phoneNumber);
    } else {
      partnerCallView.setVisibility(GONE);
    }

    if (stringToVisibility(partnerData.openingHours) == VISIBLE) {
      partnerOpeningTimeView.setVisibility(VISIBLE);
      partnerOpeningTimeView.setText(Html.fromHtml(partnerData.openingHours));
    } else {
      partnerOpeningTimeView.setVisibility(GONE);
    }

    // Runs for every slot, so slots left over from a partner with more links are hidden again.
    for (int i = 0; i < MAX_NUMBER_OF_LINKS; i++) {
      setCustomLink(partnerData, i);
    }
  }

  private void setCustomLink(final PartnerOverviewData partnerData, final int index) {
    // With two links, slots 0 and 1 are shown and slot 2 is hidden.
    if (partnerData.customLinksList.size() <= index) {
      linkViews[index].setVisibility(GONE);

    } else {
      if (index < MAX_NUMBER_OF_LINKS) {
        linkViews[index].setVisibility(VISIBLE);

        labelLinkViews[index].setText(partnerData.customLinksList.get(index).getTitle());
        // The listener is replaced on each update, and it reads the URL from the list when the row
        // is clicked, not when the listener is set.
        linkViews[index].setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            launchBrowser(partnerData.customLinksList.get(index).getUrl());
          }
        });
      }
    }
  }

  // Show view if string is provided
  private int stringToVisibility(String content) {
    // Null and empty strings both hide the view; text made only of whitespace still shows it.
    return booleanToVisibility(!Strings.isNullOrEmpty(content));
  }

  // Translate visibility option to Android lingo
  private int booleanToVisibility(boolean show) {
    return show ? VISIBLE : GONE;
  }

  public void setManager(PartnerOverviewManager manager) {
    this.manager = manager;
    // Binding comes before fetchPartnerData so the manager already has a UI to deliver results to.
    manager.bindUI(this);
    manager.fetchPartnerData();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The list detaches its header when it scrolls away; each attach binds the manager again.
    manager.bindUI(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pairs with the bind in onAttachedToWindow, so the manager is bound to this view only while
    // it is in a window.
    manager.unbindUI();
  }

  @Override
  public void showMyExhibitSpinner(boolean show, boolean showMyExhibit) {
    myExhibitSpinner.setVisibility(show ? VISIBLE : GONE);
    if (show) {
      // The selection is only set when the spinner is shown; hiding it keeps the previous
      // selection.
      myExhibitSpinner.setSelection(showMyExhibit ? MY_EXHIBIT_INDEX : PUBLIC_EXHIBIT_INDEX);
    }
  }

  @Override
  public void showLoadingSpinner(boolean show) {
    loadingSpinner.setVisibility(show ? VISIBLE : GONE);
  }
}
