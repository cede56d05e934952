/*
 * A single comment row that shows the avatar, name, author badge, text, like button and posting
 * time of a PhotoComment. setData stores the CommentModel, caps the text at four lines unless the
 * model is expanded, and fills the views. The text is first set plain, and the time goes into
 * moreView. Once the TextView has a layout, updateTextLayout checks whether the text fits. If it
 * does, buildCommentText appends the time inline and hides moreView; if not, the model's hasMore
 * flag is set and moreView stays visible. The textApplied flag keeps that rebuild to once per
 * bind.
 */
package com.kwad.sdk.contentalliance.detail.photo.newui.comment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hunting.matrix_callershow.StringDecoder;
import com.kwad.sdk.contentalliance.detail.photo.comment.BaseCommentView;
import com.kwad.sdk.contentalliance.detail.photo.comment.CommentLikeButton;
import com.kwad.sdk.contentalliance.detail.photo.comment.CommentLikeManager;
import com.kwad.sdk.contentalliance.detail.photo.comment.CommentModel;
import com.kwad.sdk.core.imageloader.KSImageLoader;
import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.core.report.CommentReporter;
import com.kwad.sdk.core.response.model.PhotoComment;
import com.kwad.sdk.util.ClickThrottle;
import com.kwad.sdk.util.ResourceUtils;
import com.kwad.sdk.util.StringUtils2;

/**
 * Views come from ClickThrottle.findView by resource name, so every field is set in initViews
 * before any setter can use it.
 */
public class CommentItemView extends BaseCommentView {
    private TextView nameView;
    private ImageView avatarView;
    private ImageView authorBadgeView;
    private TextView contentView;
    private TextView moreView;

    private RelativeLayout contentLayout;
    private CommentLikeButton likeButton;

    public CommentItemView(@NonNull Context context) {
        super(context);
        initViews();
    }
    /**
     * Holds the currently bound model. Callbacks that run after layout and like listeners read it
     * at call time, so they act on whatever comment is bound at that moment.
     */
    private CommentModel commentData;

    /**
     * Keeps the last text given to setCommentText, so updateTextLayout can reapply it after
     * textApplied is set.
     */
    private CharSequence commentText;
    /**
     * Set once the inline time has been built for the current model, and cleared by setData so a
     * reused view measures the new comment again.
     */
    boolean textApplied = false;

    private void initViews() {
        ErrorReporter.report(StringDecoder.decode(""), StringDecoder.decode(""));
        LayoutInflater.from(getContext()).inflate(ResourceUtils.getLayoutId(getContext(), StringDecoder.decode("")), this,
                true);
        avatarView = (ImageView) ClickThrottle.findView(this, StringDecoder.decode(""));
        authorBadgeView = (ImageView) ClickThrottle.findView(this, StringDecoder.decode(""));
        nameView = (TextView) ClickThrottle.findView(this, StringDecoder.decode(""));

        contentLayout = (RelativeLayout) ClickThrottle.findView(this, StringDecoder.decode(""));
        contentView = (TextView) ClickThrottle
                .findView(contentLayout, StringDecoder.decode(""));

        // Runs applyTextIfReady after a layout pass, when contentView.getLayout() can report line
        // and ellipsis counts.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                applyTextIfReady();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        moreView = (TextView) ClickThrottle
                .findView(contentLayout, StringDecoder.decode(""));

        likeButton = (CommentLikeButton) ClickThrottle
                .findView(this, StringDecoder.decode(""));
    }

    /**
     * A null comment leaves every view showing its previous values.
     */
    private void bindComment(PhotoComment comment) {
        if (comment == null) {
            return;
        }
        setName(comment.author_name);
        setAuthorIcon(comment.headurl);
        setCommentTime(comment.timestamp);
        setContentText(StringUtils2.formatContent(comment.content), comment.timestamp);
        // Like state 2 means liked and 1 means not liked. When CommentLikeManager reports a local
        // like, one is added to the shown count, so 10 server likes show as 11.
        boolean isLiked = CommentLikeManager.isLiked(comment.photo_id, comment.comment_id);
        setLikeState(isLiked ? 2 : 1,
                isLiked ? comment.likedCount + 1 : comment.likedCount);
    }

    /**
     * The badge is visible only when the comment's author_id equals the photo author's id that
     * setData passes in. Otherwise it is GONE and takes no space.
     */
    private void updateAuthorBadge(PhotoComment comment, long authorId) {
        if (comment == null) {
            return;
        }
        if (authorId == comment.author_id) {
            authorBadgeView.setVisibility(VISIBLE);
        } else {
            authorBadgeView.setVisibility(GONE);
        }
    }

    /**
     * 计算评论内容+时间长度
     */
    private SpannableStringBuilder buildCommentText(String commentText, long timestamp) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(widthSpec, widthSpec);
        // This uses getWidth, the width from the last layout, not the measured width, minus a 4 dp
        // margin.
        final int mContentWidth = contentView.getWidth() - ClickThrottle.dip2px(getContext(), 4);
        TextPaint textPaint = new TextPaint();
        final int commentTimeTextSize = 13;
        // The measuring paint uses 13 dp, the same size the AbsoluteSizeSpan below applies in dip
        // units, so the measured time width matches the drawn one.
        textPaint.setTextSize(ClickThrottle.dip2px(getContext(), commentTimeTextSize));
        float strTime = textPaint.measureText("  " + StringUtils2.formatTime(getContext(), timestamp));
        float markOffset = ClickThrottle.dip2px(getContext(), 6);
        float strComment = contentView.getPaint().measureText(commentText);
        float extraOffset = ClickThrottle.dip2px(getContext(), 4);
        float spaceNeed = strTime + markOffset + strComment + extraOffset;

        final SpannableStringBuilder itemSpanStringBuilder = new SpannableStringBuilder(commentText);
        final int maxLineCount = 4;
        int lineCount = (int) spaceNeed / mContentWidth + 1;
        int remainSpace = (int) spaceNeed % mContentWidth;
        float totalAvailableSpace = mContentWidth * maxLineCount - spaceNeed;
        boolean isNotOverflow = totalAvailableSpace > 0;
        int remainSpaceOfCommentEnd = (int) strComment % mContentWidth;
        if (isNotOverflow && lineCount <= maxLineCount && (remainSpaceOfCommentEnd + (strTime + markOffset)) < mContentWidth
                && remainSpace < mContentWidth) {
            int timeStartIndex = commentText.length();
            itemSpanStringBuilder.append("  ");
            itemSpanStringBuilder.append(StringUtils2.formatTime(getContext(), timestamp));
            itemSpanStringBuilder
                    .setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))), timeStartIndex,
                            itemSpanStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Both spans start at the end of the original text, so they cover only the two spaces
            // and the time and leave the comment's own styling alone.
            itemSpanStringBuilder.setSpan(new AbsoluteSizeSpan(commentTimeTextSize, true), timeStartIndex,
                    itemSpanStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            moreView.setVisibility(GONE);
        } else {
            moreView.setVisibility(VISIBLE);
        }

        return itemSpanStringBuilder;
    }

    /**
     * This can be reached from layout before setData has stored a model. In that case the event is
     * reported and nothing changes.
     */
    private void applyTextIfReady() {
        if (commentData == null) {
            ErrorReporter.report(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return;
        }
        updateTextLayout();
    }

    private void updateTextLayout() {
        // Once the inline time exists, later calls only reapply the stored text instead of
        // rebuilding it.
        if (textApplied) {
            setCommentText(commentText);
            return;
        }
        Layout layout = contentView.getLayout();
        if (layout != null && commentData != null && commentData.photoComment != null) {
            int lineCount = layout.getLineCount();
            final int maxLines = 4;

            // The text counts as fitting only when it uses at most four lines and the last line is
            // not ellipsized. Setting hasMore in the else branch means later binds of the same
            // model never take the inline-time path.
            if (lineCount <= maxLines && layout
                    .getEllipsisCount(lineCount - 1) == 0) {
                boolean expanded = commentData.hasMore;
                if (!expanded) {
                    setCommentText(buildCommentText(commentData.photoComment.content,
                            commentData.photoComment.timestamp));
                    // Clearing the click listener leaves a fully shown comment with no tap action
                    // on its text.
                    contentView.setOnClickListener(null);
                    textApplied = true;
                }
            } else {
                commentData.hasMore = true;
                moreView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Each call replaces the button's listener. A change to 2 records a like and reports it, and
     * any other state records an unlike, both using the bound comment's photo and comment ids.
     */
    public void setLikeState(int likeState, long likedCount) {
        likeButton.setLikeState(likeState, likedCount);
        likeButton.setLikeStateListener(new CommentLikeButton.LikeStateListener() {
            @Override
            public void onLikeStateChanged(int likeState) {
                if (commentData == null || commentData.photoComment == null) {
                    return;
                }
                if (likeState == 2) {
                    CommentLikeManager.like(commentData.photoComment.photo_id, commentData.photoComment.comment_id);
                    CommentReporter.reportLike(commentData.adTemplate, commentData.position, commentData.photoComment.comment_id);
                } else {
                    CommentLikeManager.unlike(commentData.photoComment.photo_id, commentData.photoComment.comment_id);
                    CommentReporter.reportUnlike(commentData.adTemplate, commentData.position, commentData.photoComment.comment_id);
                }
            }
        });
    }

    /**
     * moreView is hidden while the plain text is shown. The posted check runs after the pending
     * layout, when line counts are available.
     */
    public void setContentText(String commentContent, long timestamp) {
        final SpannableStringBuilder mCommentSpanBuilder = new SpannableStringBuilder(
                commentContent);
        moreView.setVisibility(GONE);
        setCommentText(mCommentSpanBuilder);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                applyTextIfReady();
            }
        });
    }

    public void setAuthorIcon(String authorIcon) {
        KSImageLoader.loadAuthorCircleIcon(avatarView, authorIcon);
    }

    void setCommentText(CharSequence commentText) {
        this.commentText = commentText;
        contentView.setText(commentText);
    }

    /**
     * The time is written into moreView, which is the time shown when buildCommentText does not
     * place it inline.
     */
    public void setCommentTime(long timestamp) {
        moreView.setText(StringUtils2.formatTime(moreView.getContext(), timestamp));
    }

    /**
     * Order matters here. textApplied and maxLines must be set before bindComment, because
     * bindComment posts the layout check that reads them. An expanded model gets unlimited lines,
     * and any other gets four.
     */
    @Override
    public void setData(@NonNull CommentModel data) {
        if (data == null) {
            return;
        }
        ErrorReporter.report(StringDecoder.decode(""),
                StringDecoder.decode("") + data + StringDecoder.decode("") + data.index + StringDecoder.decode("") + data.isExpanded);
        textApplied = false;
        commentData = data;
        contentView.setMaxLines(commentData.isExpanded ? Integer.MAX_VALUE : 4);
        bindComment(commentData.photoComment);
        updateAuthorBadge(commentData.photoComment, com.kwad.sdk.core.response.helper.PhotoInfoHelper.getAuthorId(
                com.kwad.sdk.core.response.helper.AdTemplateHelper.getPhotoInfo(data.adTemplate)));
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
