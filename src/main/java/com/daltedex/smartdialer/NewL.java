/*
 * Builds fixed view trees in Java code instead of inflating layout XML, with one public static
 * factory per tree; each takes a Context and returns the root it created. Each factory creates a
 * node, sets its layout params, ids, skin colors and drawables, and attaches it to its parent. It
 * then calls onFinishInflate on that node after its own children are done, so finishing runs
 * children first and the root last, the order the platform inflater uses. The only shared state is
 * the reflected Method cached in a static field. Callers reach individual children through the
 * resource ids set here.
 */
package com.daltedex.smartdialer;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.daltedex.dialer.base.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.v6.TPDTabButton;
import com.daltedex.smartdialer.websearch.WebSearchViewPager;
import com.daltedex.smartdialer.widget.RefreshButton;
import com.hunting.matrix_callershow.R;

import java.lang.reflect.Method;

public class NewL {

	/**
	 * Null until the first onFinishInflate call looks it up; from then on the same Method is
	 * reused for every view.
	 */
	private static Method sOnFinishInflate = null;

	// Calls the protected View#onFinishInflate so views built in code behave like inflated ones.
	private static void onFinishInflate(View view) {
		// Any reflection failure is only printed; the view keeps whatever state its constructor
		// gave it, and building the tree continues.
		try {
			if (sOnFinishInflate == null) {
				sOnFinishInflate = View.class
						.getDeclaredMethod("onFinishInflate");
				// Needed because the method is protected; without it invoke throws
				// IllegalAccessException, which the catch below would swallow.
				sOnFinishInflate.setAccessible(true);
			}
			// Method.invoke dispatches virtually, so custom subclasses such as TPDTabButton,
			// WebSearchViewPager and RefreshButton run their own onFinishInflate overrides.
			sOnFinishInflate.invoke(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a full-width vertical column holding one empty vertical LinearLayout with id
	 * item_container, which stays empty until code outside this method adds to it, for instance
	 * after finding it by that id.
	 */
	public static View getEditPersonItemContainer(Context __context) {
		SkinManager skin = SkinManager.getInst();
		float density = __context.getResources().getDisplayMetrics().density;
		{
			LinearLayout root000 = new LinearLayout(__context);
			root000.setLayoutParams(new LinearLayout.MarginLayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			root000.setOrientation(LinearLayout.VERTICAL);
			{
				LinearLayout content000 = new LinearLayout(__context);
				content000.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				content000.setId(R.id.item_container);
				content000.setOrientation(LinearLayout.VERTICAL);
				root000.addView(content000);
				onFinishInflate(content000);
			}

			onFinishInflate(root000);
			return root000;
		}
	}

	/**
	 * Builds a tab button as a TPDTabButton whose children use RelativeLayout params. Two images
	 * share the same center-horizontal rule and so sit on top of each other at the top of the
	 * button, and a small red dot sits in the top end corner.
	 */
	public static View getBtnTabBar(Context __context) {
		SkinManager skin = SkinManager.getInst();
		float density = __context.getResources().getDisplayMetrics().density;
		{
			TPDTabButton root000 = new TPDTabButton(__context);
			root000.setLayoutParams(new RelativeLayout.MarginLayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));

			{
				{
					ImageView image000 = new ImageView(__context);
					RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params000.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					image000.setLayoutParams(params000);
					image000.setId(R.id.tpd_tab_btn_image);
					{
					}

					root000.addView(image000);
					onFinishInflate(image000);
				}
				{
					ImageView image000 = new ImageView(__context);
					RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params000.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					image000.setLayoutParams(params000);
					// Placed exactly like the first image; since it is added later, it is drawn
					// over the first one wherever both have content.
					image000.setId(R.id.tpd_tab_btn_image_when_has_push);
					{
					}

					root000.addView(image000);
					onFinishInflate(image000);
				}
				{
					View push_dot000 = new View(__context);
					RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(
							DimentionUtil.dp2px(6), DimentionUtil.dp2px(6));
					// setMargins takes left, top, right, bottom, so the dot sits 9 dp below the
					// top edge and has a 52 dp margin on its right side.
					params000.setMargins(0, DimentionUtil.dp2px(9), DimentionUtil.dp2px(52), 0);
					params000.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
					params000.addRule(RelativeLayout.ALIGN_PARENT_END, 1);
					push_dot000.setLayoutParams(params000);
					push_dot000.setBackground(__context.getResources().getDrawable(R.drawable.shape_bg_red_dot));
					push_dot000
							.setId(R.id.tpd_tab_btn_red_dot);
					// INVISIBLE rather than GONE keeps the dot measured and laid out while hidden,
					// so showing it later only needs a visibility change.
					push_dot000.setVisibility(View.INVISIBLE);
					{
					}
					root000.addView(push_dot000);
					onFinishInflate(push_dot000);
				}
			}

			onFinishInflate(root000);
			return root000;
		}
	}

	/**
	 * Full-screen vertical page containing only a WebSearchViewPager that fills it; both the root
	 * and the pager get ids so callers can locate them.
	 */
	public static View getScrWebsearchPage(Context __context) {
		SkinManager skin = SkinManager.getInst();
		float density = __context.getResources().getDisplayMetrics().density;
		{
			LinearLayout root000 = new LinearLayout(__context);
			root000.setLayoutParams(new LinearLayout.MarginLayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// The root id comes from the R class of com.daltedex.lottery, while the pager id comes
			// from this app's R.
			root000.setId(com.daltedex.lottery.R.id.root);
			root000.setOrientation(LinearLayout.VERTICAL);
			{
				{
					WebSearchViewPager pager000 = new WebSearchViewPager(__context);
					pager000.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					pager000.setId(R.id.ViewPager);
					{
					}

					root000.addView(pager000);
					onFinishInflate(pager000);
				}
			}

			onFinishInflate(root000);
			return root000;
		}
	}

	/**
	 * Builds the function bar, a fixed-height RelativeLayout whose two children overlap across its
	 * whole area: a centered title TextView underneath, and a horizontal row of buttons added
	 * after it and so drawn above it. Six of the ten row children start GONE, so at first only
	 * back, the spacer, setting and the fuwuhao block take space; other code has to set the rest
	 * VISIBLE to show them.
	 */
	public static View getCompFuncbarWebsearch(Context __context) {
		SkinManager skin = SkinManager.getInst();
		float density = __context.getResources().getDisplayMetrics().density;
		{
			RelativeLayout root000 = new RelativeLayout(__context);
			root000.setLayoutParams(new RelativeLayout.MarginLayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_height)));
			root000.setBackgroundDrawable(skin
					.getDrawable(com.daltedex.lottery.R.drawable.funcbar_bg));
			// Only top padding is applied, pushing both children down by funcbar_top_padding
			// inside the fixed bar height.
			root000.setPadding(0, DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_top_padding), 0, 0);
			{
				{
					TextView text000 = new TextView(__context);
					text000.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
					text000.setId(com.compat.R.id.text);
					// Worked case: at density 2.0, hpadding is (int)(105 * 2.0) = 210 px on each
					// side, so the title is centered in the width between those paddings and
					// ellipsized at the end rather than running under the buttons on either side.
					int hpadding = (int) (105 * density);
					text000.setPadding(hpadding, 0, hpadding, 0);
					text000.setTextColor(skin.getColor(com.daltedex.lottery.R.color.funcbar_textcolor));
					// COMPLEX_UNIT_PX uses the number as raw pixels with no further scaling, so
					// the value from DimentionUtil.getTextSize is taken as already in pixels.
					text000.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.funcbar_title_textsize));
					text000.setSingleLine(true);
					text000.setEllipsize(TextUtils.TruncateAt.END);
					text000.setGravity(Gravity.CENTER);
					{
					}

					root000.addView(text000);
					onFinishInflate(text000);
				}
				{
					LinearLayout buttons000 = new LinearLayout(__context);
					buttons000
							.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_height)));
					buttons000
							.setOrientation(LinearLayout.HORIZONTAL);
					buttons000.setGravity(Gravity.CENTER_VERTICAL);
					// The row is attached before its children are created; each child is then
					// added straight to it, and the row itself is finished only after all of them,
					// at the end of this block.
					root000.addView(buttons000);
					{
						{
							TextView text000 = new TextView(__context);
							text000.setLayoutParams(new LinearLayout.LayoutParams(
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_backbtn_width),
									LinearLayout.LayoutParams.MATCH_PARENT));
							text000.setId(com.daltedex.lottery.R.id.funcbar_back);
							text000
									.setTextColor(skin.getColorStateList(com.daltedex.lottery.R.color.funcbar_button_color));
							text000.setText(com.daltedex.lottery.R.string.back_icon);
							text000.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.funcbar_icon_text_size));
							text000.setGravity(Gravity.CENTER);
							{
							}

							buttons000.addView(text000);
							onFinishInflate(text000);
						}
						{
							TextView text000 = new TextView(__context);
							LinearLayout.LayoutParams params000 = new LinearLayout.LayoutParams(
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_backbtn_width),
									LinearLayout.LayoutParams.MATCH_PARENT);
							params000.gravity = Gravity.CENTER;
							text000.setLayoutParams(params000);
							text000
									.setId(com.daltedex.lottery.R.id.funcbar_back_close);
							text000.setVisibility(View.GONE);
							text000
									.setTextColor(skin.getColorStateList(com.daltedex.lottery.R.color.funcbar_button_color));
							text000.setText(com.daltedex.lottery.R.string.tl_back_close_text);
							text000.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.tl_text_size_16));
							text000.setGravity(Gravity.CENTER);
							{
							}

							buttons000.addView(text000);
							onFinishInflate(text000);
						}
						{
							// The spacer and the city chooser both have width 0 and weight 1, so
							// they share the row's leftover width. With the city chooser GONE, the
							// spacer gets all of it and pushes the following buttons to the right
							// end; with it VISIBLE, each gets half, so 300 px leftover becomes 150
							// px each.
							Space space000 = new Space(__context);
							LinearLayout.LayoutParams params000 = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.MATCH_PARENT);
							params000.weight = 1f;
							space000.setLayoutParams(params000);

							{
							}
							buttons000.addView(space000);
							onFinishInflate(space000);
						}
						{
							TextView city_choose000 = new TextView(__context);
							LinearLayout.LayoutParams params000 = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.MATCH_PARENT);
							params000.setMargins(0, 0, DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.tl_index_city_margin_right), 0);
							params000.weight = 1f;
							city_choose000.setLayoutParams(params000);
							city_choose000
									.setId(com.daltedex.lottery.R.id.tl_index_city_choose);
							city_choose000.setVisibility(View.GONE);
							// The icon is drawn at its own size to the left of the city text; with
							// gravity CENTER_VERTICAL | LEFT below, the text starts just after the
							// icon.
							city_choose000.setCompoundDrawablesWithIntrinsicBounds(skin.getDrawable(com.daltedex.lottery.R.drawable.funcbar_index_city),null,null,null);
							city_choose000.setTextColor(skin.getColor(com.daltedex.lottery.R.color.funcbar_textcolor));
							city_choose000.setTextSize(TypedValue.COMPLEX_UNIT_PX,
									DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.funcbar_title_textsize));
							city_choose000.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
							{
							}
							buttons000.addView(city_choose000);
							onFinishInflate(city_choose000);
						}
						{
							TextView text000 = new TextView(__context);
							LinearLayout.LayoutParams params000 = new LinearLayout.LayoutParams(
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_backbtn_width),
									LinearLayout.LayoutParams.MATCH_PARENT);
							params000.gravity = Gravity.CENTER;
							text000.setLayoutParams(params000);
							text000
									.setId(com.daltedex.lottery.R.id.websearch_fontsize_btn);
							// No text is set for this button here, so it shows nothing until other
							// code sets its label, even once it is made visible.
							text000.setVisibility(View.GONE);
							text000
									.setTextColor(skin
											.getColorStateList(com.daltedex.lottery.R.color.funcbar_button_color));
							text000.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.funcbar_icon_text_size));
							text000.setGravity(Gravity.CENTER);
							{
							}

							buttons000.addView(text000);
							onFinishInflate(text000);
						}
						{
							TextView text000 = new TextView(__context);
							LinearLayout.LayoutParams params000 = new LinearLayout.LayoutParams(
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_backbtn_width),
									LinearLayout.LayoutParams.MATCH_PARENT);
							params000.gravity = Gravity.CENTER;
							text000.setLayoutParams(params000);
							text000
									.setId(com.daltedex.lottery.R.id.websearch_share_btn);
							text000.setVisibility(View.GONE);
							text000
									.setTextColor(skin.getColorStateList(com.daltedex.lottery.R.color.funcbar_button_color));
							text000.setText(com.daltedex.lottery.R.string.share_icon);
							text000.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.funcbar_icon_text_size));
							text000.setGravity(Gravity.CENTER);
							{
							}

							buttons000.addView(text000);
							onFinishInflate(text000);
						}
						{
							TextView text000 = new TextView(__context);
							LinearLayout.LayoutParams params000 = new LinearLayout.LayoutParams(
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_backbtn_width),
									LinearLayout.LayoutParams.MATCH_PARENT);
							params000.gravity = Gravity.CENTER;
							text000.setLayoutParams(params000);
							text000
									.setId(com.daltedex.lottery.R.id.websearch_shortcut_btn);
							text000.setVisibility(View.GONE);
							text000
									.setTextColor(skin.getColorStateList(com.daltedex.lottery.R.color.funcbar_button_color));
							text000.setText(com.daltedex.lottery.R.string.shortcut_icon4);
							text000.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.funcbar_icon_text_size));
							text000.setGravity(Gravity.CENTER);
							{
							}

							buttons000.addView(text000);
							onFinishInflate(text000);
						}
						{
							TextView text000 = new TextView(__context);
							text000
									.setLayoutParams(new LinearLayout.LayoutParams(
											DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_backbtn_width),
											LinearLayout.LayoutParams.MATCH_PARENT));
							text000.setId(com.daltedex.lottery.R.id.setting);
							text000
									.setTextColor(skin.getColorStateList(com.daltedex.lottery.R.color.funcbar_button_color));
							text000.setText(com.daltedex.lottery.R.string.setting_icon);
							text000.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.funcbar_icon_text_size));
							text000.setGravity(Gravity.CENTER);
							{
							}

							buttons000.addView(text000);
							onFinishInflate(text000);
						}
						{
							// A RelativeLayout inside the row holds the fuwuhao icon and a badge
							// layered at its top right. The container itself is made clickable,
							// while both children are set not focusable.
							RelativeLayout fuwuhao_layout000 = new RelativeLayout(
									__context);
							fuwuhao_layout000
									.setLayoutParams(new LinearLayout.LayoutParams(
											DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.personal_center_funcbar_width),
											LinearLayout.LayoutParams.MATCH_PARENT));
							fuwuhao_layout000.setId(com.daltedex.lottery.R.id.fuwuhao_icon_layout);
							fuwuhao_layout000.setBackgroundDrawable(skin
									.getDrawable(com.daltedex.lottery.R.drawable.funbar_sidebtn_right_none_bg));
							fuwuhao_layout000.setPadding(DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.personal_center_funcbar_padding), 0,
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.personal_center_funcbar_padding), 0);
							{
							}
							fuwuhao_layout000.setClickable(true);

							buttons000.addView(fuwuhao_layout000);
							{
								{
									TextView user000 = new TextView(__context);
									RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(
											DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.personal_center_funcbar_avatar_size),
											DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.personal_center_funcbar_avatar_size));
									// -1 is RelativeLayout.TRUE, the value that verb rules take,
									// so this centers the icon in the container both ways.
									params000.addRule(RelativeLayout.CENTER_IN_PARENT,
											-1);
									user000.setLayoutParams(params000);
									user000.setId(com.daltedex.lottery.R.id.fuwuhao);
									{
									}
									user000.setFocusable(false);
									user000
											.setTextColor(skin.getColorStateList(com.daltedex.lottery.R.color.funcbar_sidetextbtn_textcolor));
									user000.setText(com.daltedex.lottery.R.string.fuwuhao_icon4);
									user000.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.lottery.R.dimen.basic_text_size_2));
									user000.setGravity(Gravity.CENTER);

									fuwuhao_layout000.addView(user000);
									onFinishInflate(user000);
								}
								{
									TextView user000 = new TextView(__context);
									RelativeLayout.LayoutParams params000 = new RelativeLayout.LayoutParams(
											(int) (15 * density), (int) (15 * density));
									params000.setMargins(0, 0, (int) (5 * density), 0);
									// The badge's top lines up with the icon's top, which works
									// because the view with id fuwuhao was added to this same
									// RelativeLayout just before; the next rule pins the badge to
									// the container's right edge.
									params000.addRule(RelativeLayout.ALIGN_TOP,
											com.daltedex.lottery.R.id.fuwuhao);
									params000.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
											-1);
									user000.setLayoutParams(params000);
									user000.setId(com.daltedex.lottery.R.id.fuwuhao_point);
									user000.setBackgroundDrawable(skin.getDrawable(com.daltedex.lottery.R.drawable.plugin_shape_buttom_stroke));
									{
									}
									user000.setFocusable(false);
									user000.setVisibility(View.GONE);
									user000
											.setTextColor(skin.getColor(com.daltedex.ads.platform.R.color.white));
									// Pixel size is computed from density, e.g. (int)(8 * 2.0) =
									// 16 px at density 2.0.
									user000.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (8 * density));
									user000.setGravity(Gravity.CENTER);

									fuwuhao_layout000.addView(user000);
									onFinishInflate(user000);
								}

							}

							// Finished after its two children, matching the child-first order used
							// for every other node.
							onFinishInflate(fuwuhao_layout000);
						}
						{
							RefreshButton refresh000 = new RefreshButton(__context);
							LinearLayout.LayoutParams params000 = new LinearLayout.LayoutParams(
									DimentionUtil.getDimen(com.daltedex.lottery.R.dimen.funcbar_backbtn_width),
									LinearLayout.LayoutParams.MATCH_PARENT);
							params000.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
							refresh000.setLayoutParams(params000);
							refresh000.setId(com.daltedex.lottery.R.id.refresh);
							refresh000.setVisibility(View.GONE);

							{
							}

							buttons000.addView(refresh000);
							onFinishInflate(refresh000);
						}

						// The row is finished only after all ten of its children.
						onFinishInflate(buttons000);
					}
				}
			}

			// The bar root is finished last, after the title and the whole button row.
			onFinishInflate(root000);
			return root000;
		}
	}
}
