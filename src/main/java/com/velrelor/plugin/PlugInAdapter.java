package com.velrelor.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrelor.services.VelrelorService;
import com.velrelor.util.ObservableArrayList;
import com.prinelor.google.android.apps.R;

import java.util.Collection;

/**
 * An {@link ArrayAdapter} for plug-in lists.
 * 
 */
public final class PlugInAdapter extends ArrayAdapter<PlugInProxy> implements
		ObservableArrayList.ListListener<PlugInProxy> {
	/**
	 * The serial version UID.
	 */
	private static final long serialVersionUID = -7036108041020864900L;

	/**
	 * The icon's width.
	 */
	private static int sIconWidth;

	/**
	 * The icon's height.
	 */
	private static int sIconHeight;

	/**
	 * The icon size as density independent pixels.
	 */
	private static final int ICON_WIDTH = 48, ICON_HEIGHT = 48;

	/**
	 * No image position.
	 */
	public static final int POSITION_NONE = -1;

	/**
	 * Predefined left image position.
	 */
	public static final int POSITION_LEFT = 0;

	/**
	 * Predefined top image position.
	 */
	public static final int POSITION_TOP = POSITION_LEFT + 1;

	/**
	 * Predefined right image position.
	 */
	public static final int POSITION_RIGHT = POSITION_TOP + 1;

	/**
	 * Predefined bottom image position.
	 */
	public static final int POSITION_BOTTOM = POSITION_RIGHT + 1;

	/**
	 * True if a custom layout should be used.
	 */
	private final boolean mUseCustomLayout;

	/**
	 * The predefined image position.
	 */
	private int mImagePosition;

	/**
	 * The predefined text color.
	 */
	private int mTextColor;

	/**
	 * The resource id for the version.
	 */
	private int mVersionResId;

	/**
	 * The icon's resource id.
	 */
	private int mIconResId;

	/**
	 * The resource id for the title.
	 */
	private int mTitleResId;

	/**
	 * Ensures the icon dimensions.
	 */
	private void ensureIconSize() {
		// The sizes are static and cached from the first density read; 0 means not yet computed. A
		// density of 1.5 gives 48 * 1.5 = 72 px.
		if (sIconWidth == 0) {
			sIconWidth = (int) (VelrelorService.getInstance().getDensity() * ICON_WIDTH);
		}

		if (sIconHeight == 0) {
			sIconHeight = (int) (VelrelorService.getInstance().getDensity() * ICON_HEIGHT);
		}
	}

	/**
	 * Constructs a {@link PlugInAdapter} object.
	 * 
	 * @param context
	 *            the application's context
	 * @param plugIns
	 *            the plug-ins
	 * @param textColor
	 *            The View's text color
	 * @param imagePosition
	 *            The image position
	 */
	public PlugInAdapter(Context context,
			ObservableArrayList<PlugInProxy> plugIns, int textColor,
			int imagePosition) {
		// The item layout must contain a TextView with id text1; getView sets its name, color and
		// compound icon.
		super(context, R.layout.plug_in_item, android.R.id.text1, plugIns);

		// The list keeps this adapter as a listener, so every later change to it refreshes the
		// views.
		plugIns.addListener(this);

		ensureIconSize();

		mImagePosition = imagePosition;
		mTextColor = textColor;
		mUseCustomLayout = false;
	}

	/**
	 * Constructs a {@link PlugInAdapter} object.
	 * 
	 * @param context
	 *            the application's context
	 * @param plugIns
	 *            the plug-ins
	 * @param layout
	 *            the custom layout
	 * @param labelResId
	 *            The name label's resource id
	 * @param versionResId
	 *            the version label's resource id
	 * @param imageResId
	 *            The image's resource id
	 */
	public PlugInAdapter(Context context,
			ObservableArrayList<PlugInProxy> plugIns, int layout,
			int labelResId, int versionResId, int imageResId) {
		// A zero label id falls back to text1, so the base adapter still has a TextView to bind.
		super(context, layout, labelResId != 0 ? labelResId
				: android.R.id.text1, plugIns);

		plugIns.addListener(this);

		ensureIconSize();

		mTitleResId = labelResId != 0 ? labelResId : android.R.id.text1;
		mVersionResId = versionResId;
		mIconResId = imageResId;

		mUseCustomLayout = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or reuses the row and fills the text from toString(); the
		// plug-in name set below replaces that text.
		final View view = super.getView(position, convertView, parent);
		final PlugInProxy plugIn = getItem(position);
		// Indices 0 to 3 follow the left, top, right, bottom order of setCompoundDrawables.
		// POSITION_NONE or any other value shows no icon.
		final int imagePosition = mImagePosition;

		if (mUseCustomLayout) {
			TextView txtView = (TextView) view.findViewById(mTitleResId);
			txtView.setText(plugIn.getPlugInName());

			TextView txtVersion = (TextView) view.findViewById(mVersionResId);

			// The version label is optional in a custom layout.
			if (txtVersion != null) {
				txtVersion.setText(getContext().getResources().getString(
						R.string.version_format, plugIn.getPlugInVersion()));
			}

			ImageView img = (ImageView) view.findViewById(mIconResId);
			final Drawable icon = plugIn.getPlugInIcon();

			if (img == null) {
				// setCompoundDrawables draws with the drawable's own bounds, so they must be set
				// first or the icon has no size.
				icon.setBounds(0, 0, sIconWidth, sIconHeight);

				final Drawable[] drawables = new Drawable[4];

				// Without an image view the icon resource id selects the
				// compound drawable position.
				for (int i = 0; i < drawables.length; i++) {
					drawables[i] = mIconResId == i ? icon : null;
				}

				txtView.setCompoundDrawables(drawables[0], drawables[1],
						drawables[2], drawables[3]);
			} else {
				img.setImageDrawable(icon);
			}
		} else {
			final TextView text = (TextView) view
					.findViewById(android.R.id.text1);
			text.setText(plugIn.getPlugInName());
			text.setTextColor(mTextColor);

			final Drawable icon = plugIn.getPlugInIcon();
			// Bounds are required here too; without them the compound icon is drawn with empty
			// bounds.
			icon.setBounds(0, 0, sIconWidth, sIconHeight);

			final Drawable[] drawables = new Drawable[4];

			for (int i = 0; i < drawables.length; i++) {
				drawables[i] = imagePosition == i ? icon : null;
			}

			text.setCompoundDrawables(drawables[0], drawables[1], drawables[2],
					drawables[3]);
		}

		return view;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onChange(Collection<PlugInProxy> source, int startIndex,
			PlugInProxy newValue, PlugInProxy oldValue) {
		// The change details are not used; every change redraws the whole list.
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInsert(Collection<PlugInProxy> source, int startIndex,
			PlugInProxy item) {
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onInsertAll(Collection<PlugInProxy> source, int startIndex,
			Collection<? extends PlugInProxy> collection) {
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAdd(Collection<PlugInProxy> source, PlugInProxy item) {
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAddAll(Collection<PlugInProxy> source,
			Collection<? extends PlugInProxy> collection) {
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClear() {
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRemove(Collection<PlugInProxy> source, PlugInProxy item) {
		notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRemoveAll(Collection<PlugInProxy> source,
			Collection<?> collection) {
		notifyDataSetChanged();
	}
}
