package com.google.android.apps.cultural.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.cultural.R;
import com.google.android.apps.cultural.content.AssetColumnData;
import com.google.android.apps.cultural.content.MetadataData;
import com.google.android.apps.cultural.ui.controller.MetadataManager;
import com.google.android.apps.cultural.util.IntentHandler;
import com.google.android.apps.cultural.util.Views;
import com.google.common.base.Preconditions;

/**
 * Widget for displaying cell metadata in a cultural institute asset.
 */
public class MetadataWidget extends FrameLayout implements MetadataManager.UI {
  /**
   * Tag for log output from this widget.
   */
  private static final String TAG = "ci.MetadataWidget";
  private static final boolean DEBUG = false;

  /**
   * Set by setManager and cleared by clearManager; audio rows created while it is set keep a
   * reference to it for their click handlers.
   */
  private MetadataManager manager;

  private MultimediaCaptionViewBuilder multimediaCaptionViewBuilder;

  public MetadataWidget(Context context) {
    super(context);
    init(context);
  }

  public MetadataWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MetadataWidget(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Shared setup for all three constructors; the layout is inflated into this view so every
   * findViewById below resolves against it.
   */
  private void init(Context context) {
    LayoutInflater.from(context).inflate(R.layout.metadata_content, this, true);
    TextView description = (TextView) findViewById(R.id.description_text);
    // A scrolling movement method lets a long description scroll inside its TextView.
    description.setMovementMethod(new ScrollingMovementMethod());
    // One builder is reused across updates; each audio update clears it before adding rows.
    multimediaCaptionViewBuilder = new MultimediaCaptionViewBuilder(LayoutInflater.from(context),
        new IntentHandler(context));
  }

  /**
   * Rebuilds every section from one cell; each section hides itself when it has nothing to show,
   * so stale content never stays visible.
   */
  @Override
  public void updateCellMetadata(AssetColumnData cellData) {
    // A null cell leaves the sections as they were.
    if (cellData == null) {
      return;
    }
    LayoutInflater inflater =
        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    MetadataData metadata = cellData.getMetadataData();

    // The sections are updated in display order, and the flag tracks whether anything above the
    // more-details section is showing. Each section is called before the flag is combined, so no
    // update is skipped by short-circuit evaluation.
    boolean prevSectionDisplayed =
        updateTitleSection(cellData.getMetadataData());
    prevSectionDisplayed = updateCaptionSection(cellData.getCaption()) || prevSectionDisplayed;
    prevSectionDisplayed = !updateAudioSection(cellData) && prevSectionDisplayed;
    prevSectionDisplayed = setupDescription(metadata) || prevSectionDisplayed;
    // The more-details section uses the accumulated flag to decide whether to draw its separator.
    setupMoreDetails(inflater, metadata, prevSectionDisplayed);
  }

  /**
   * Updates and fills out the title section with the title, date, and author metadata.  The
   * date and author are always on the same line.
   * @param metadataData metadata data relating to the date and author.
   * @return Whether the section was displayed.
   */
  private boolean updateTitleSection(MetadataData metadataData) {
    boolean displayed = false;
    View titleSection = findViewById(R.id.title_section);
    // Hidden first and re-shown at the end only if a title or a date/author line was filled in.
    titleSection.setVisibility(View.GONE);

    CharSequence title = metadataData.getTitle();
    if (!TextUtils.isEmpty(title)) {
      titleSection.findViewById(R.id.title).setVisibility(View.VISIBLE);
      TextView titleView = (TextView) titleSection.findViewById(R.id.title);
      titleView.setText(title);
      displayed = true;
    } else {
      titleSection.findViewById(R.id.title).setVisibility(View.GONE);
    }

    // getCreator() must not return null here, because toString() is called on it.
    String author = metadataData.getCreator().toString();
    String date = metadataData.getDateString();

    TextView dateAndAuthorView = (TextView) titleSection.findViewById(R.id.date_and_author);
    // When both values are present they share one line through a format string; otherwise
    // whichever one exists is shown alone.
    if (!TextUtils.isEmpty(author) && !TextUtils.isEmpty(date)) {
      dateAndAuthorView.setText(getResources().getString(R.string.date_and_author, date, author));
      dateAndAuthorView.setVisibility(View.VISIBLE);
      displayed = true;
    } else if (!TextUtils.isEmpty(author)) {
      dateAndAuthorView.setText(author);
      dateAndAuthorView.setVisibility(View.VISIBLE);
      displayed = true;
    } else if (!TextUtils.isEmpty(date)) {
      dateAndAuthorView.setText(date);
      dateAndAuthorView.setVisibility(View.VISIBLE);
      displayed = true;
    } else {
      dateAndAuthorView.setVisibility(View.GONE);
    }
    titleSection.setVisibility(displayed ? View.VISIBLE : View.GONE);
    return displayed;
  }

  /**
   * Updates and fills out the audio section with the audio list and video from the cell data.  Audio
   * and video are on their own line.
   * @param cellData Cell data relating to the audio and video data.
   * @return Whether the section was displayed.
   */
  private boolean updateAudioSection(AssetColumnData cellData) {
    // audioDisplayed only tells the video row whether a separator is needed above it. displayed
    // covers audio or video.
    boolean audioDisplayed = false;
    boolean displayed = false;
    View audioSection = findViewById(R.id.audio_section);
    // The old rows are cleared from both the builder and the list view before new ones are added,
    // so repeated updates do not stack rows.
    multimediaCaptionViewBuilder.clear();

    ViewGroup parent = (ViewGroup) audioSection.findViewById(R.id.audio_cell_list);
    parent.removeAllViews();
    if (cellData.hasAudio()) {
      // hasAudio() is expected to imply a non-empty list, because the builder reads the first
      // element without checking.
      multimediaCaptionViewBuilder.addAudioCaptionViews(cellData.getAudioList(), parent, manager);
      audioDisplayed = true;
      displayed = true;
    }
    if (cellData.hasYoutubeId()) {
      displayed = true;
      multimediaCaptionViewBuilder.addVideoCaptionView(
          cellData.getYoutubeVideoData(), parent, audioDisplayed);
    }
    if (displayed) {
      audioSection.setVisibility(View.VISIBLE);
    } else {
      audioSection.setVisibility(View.GONE);
    }
    return displayed;
  }

  /**
   * Updates and fills out the caption section with the caption text.
   * @param caption Caption string from the cell data
   * @return Whether the section was displayed.
   */
  private boolean updateCaptionSection(CharSequence caption) {
    View captionSection = findViewById(R.id.asset_caption_section);
    TextView captionBody = (TextView) findViewById(R.id.asset_caption_body);

    if (!TextUtils.isEmpty(caption)) {
      captionBody.setText(caption);
      captionSection.setVisibility(View.VISIBLE);
      return true;
    } else {
      captionSection.setVisibility(View.GONE);
      return false;
    }
  }

  /**
   * Updates and fills out the description section with the description text.
   * @param metadataData Description text within the metadata.
   * @return Whether the section was displayed.
   */
  private boolean setupDescription(MetadataData metadataData) {
    // Throws NullPointerException rather than quietly hiding the section when the metadata is
    // null.
    Preconditions.checkNotNull(metadataData);
    CharSequence descriptionText = metadataData.getDescription();
    ViewGroup descriptionSection = (ViewGroup) findViewById(R.id.description_section);

    if (!TextUtils.isEmpty(descriptionText)) {
      TextView description = (TextView) descriptionSection.findViewById(R.id.description_text);
      // Links are set up on the view before the text is assigned.
      Views.linkify(description);
      description.setText(descriptionText);
      descriptionSection.setVisibility(View.VISIBLE);
      return true;
    } else {
      descriptionSection.setVisibility(View.GONE);
      return false;
    }
  }

  /**
   * Updates and fills out the more details section with information about the item.
   * @param inflater Used when inflating the contents of the extra metadata.
   * @param metadataData Extra details for the item.
   * @param prevSectionDisplayed Whether a previous section is shown.  A separator will be shown
   * above the current section if so.
   * @return Whether the section was displayed.
   */
  private boolean setupMoreDetails(
      LayoutInflater inflater, MetadataData metadataData, boolean prevSectionDisplayed) {
    Preconditions.checkNotNull(metadataData);
    View moreDetailsSection = findViewById(R.id.more_details_section);

    boolean displayed = false;
    if (metadataData.hasExtraMetadata()) {
      LinearLayout moreDetails =
          (LinearLayout) moreDetailsSection.findViewById(R.id.more_details_body);
      // Old property rows are removed so that a new cell does not append to the previous cell's
      // details.
      moreDetails.removeAllViews();
      MetadataPropertyItemCreator.addViews(
          inflater, moreDetails, metadataData.getExtraMetadata());
      moreDetailsSection.setVisibility(View.VISIBLE);
      // The separator is only meaningful while the section is visible, so it is set only on this
      // branch.
      showSeparator(moreDetailsSection, prevSectionDisplayed);
      displayed = true;
    } else {
      moreDetailsSection.setVisibility(View.GONE);
    }
    return displayed;
  }

  /**
   * Shows the separator with the given {@code parentView} if necessary.
   * @param parentView parent view that contains the separator view.
   * @param visibleSeparator whether the separator will be displayed.
   */
  private void showSeparator(View parentView, boolean visibleSeparator) {
    // The separator view must exist inside parentView, or findViewById returns null and this call
    // throws.
    parentView.findViewById(R.id.separator).setVisibility(
        visibleSeparator ? View.VISIBLE : View.GONE);
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    // Don't intercept any touch events.
    return super.onTouchEvent(e);
  }

  @Override
  public void setManager(MetadataManager manager) {
    // Binding happens after the field is set, so any callback made during bindUI already sees this
    // manager.
    this.manager = manager;
    manager.bindUI(this);
  }

  @Override
  public void clearManager() {
    // Must follow a setManager call; with no manager bound this throws NullPointerException.
    manager.unbindUI();
    manager = null;
  }

}
