package mobi.zennotix.views.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ActionBar<br>
 * -- This can be used to display a ActionBar
 */
public class ActionBar extends LinearLayout
{

	// **********************************************************************
	// Variables
	// **********************************************************************
	private int									numberOfProgressBarRequesters;

	protected LinearLayout						linearLayoutContent;
	protected TextView							textViewTitle;
	protected ImageView							imageViewIcon;
	protected ProgressBar						progressBar;
	protected LinearLayout						linearLayoutButtons;

	protected Typeface							typefaceActionButton;

	// **********************************************************************
	// Constructors
	// **********************************************************************
	public ActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		numberOfProgressBarRequesters = 0;

		// Get the layout inflater
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Inflating with this as root attaches the layout's children here, so every findViewById
		// below depends on this running first.
		layoutInflater.inflate(R.layout.view_actionbar, this);

		// Get the views
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
		linearLayoutContent = (LinearLayout) findViewById(R.id.linearLayout_actionBar_content);

		// backgroundDrawable
		Drawable backgroundDrawable = array.getDrawable(R.styleable.ActionBar_layout_backgroundDrawable);
		linearLayoutButtons = (LinearLayout) findViewById(R.id.linearLayout_buttons);
		if (backgroundDrawable != null)
		{
			linearLayoutContent.setBackgroundDrawable(backgroundDrawable);
		}

		// progressBar
		progressBar = (ProgressBar) findViewById(R.id.progressBar_actionBar);

		// imageView
		imageViewIcon = (ImageView) findViewById(R.id.imageView_actionBar_icon);

		// iconDrawable
		Drawable iconDrawable = array.getDrawable(R.styleable.ActionBar_layout_icon);
		if (iconDrawable != null)
		{
			imageViewIcon.setImageDrawable(iconDrawable);
		}

		// textViewTitle
		textViewTitle = (TextView) findViewById(R.id.textView_actionBar_title);
		textViewTitle.setSelected(true);

		// title
		String title = array.getString(R.styleable.ActionBar_layout_title);
		// A missing or empty title keeps whatever text the layout gives the view.
		if (title != null && !title.equals(""))
		{
			textViewTitle.setText(title);
		}

		// titleColor
		int titleTextColor = array.getResourceId(R.styleable.ActionBar_layout_titleColor, -1);
		if (titleTextColor != -1)
		{
			titleTextColor = context.getResources().getColor(titleTextColor);
			textViewTitle.setTextColor(titleTextColor);
		}

		// titleCase
		int type = array.getInteger(R.styleable.ActionBar_layout_titleCase, -1);
		// Case 1 upper-cases and 2 lower-cases the text already set above. Any other value,
		// including the unset -1, leaves it unchanged. Titles set later through setTitle are not
		// re-cased.
		switch (type)
		{
			case 1:
				String titleUpperCase = textViewTitle.getText().toString()
						.toUpperCase();
				textViewTitle.setText(titleUpperCase);
				break;
			case 2:
				String titleLowerCase = textViewTitle.getText().toString()
						.toLowerCase();
				textViewTitle.setText(titleLowerCase);
				break;
		}

		// Must run after the last attribute read; the array is not touched again.
		array.recycle();
	}

	public ActionBar(Context context)
	{
		this(context, null);
	}

	// **********************************************************************
	// setter / getter
	// **********************************************************************
	/**
	 * Shows the progress bar of this ActionBar<br>
	 * And remembers how many times this was requested<br>
	 * Note: This is reversed with {@link #hideProgressBar()}
	 */
	public void showProgressBar()
	{
		numberOfProgressBarRequesters++;

		// The bar is made visible on every call, whatever the count.
		if (progressBar.getVisibility() != View.VISIBLE)
		{
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the progress bar of this ActionBar<br>
	 * And remembers how many times this was requested (other than with {@link #showProgressBar()})<br>
	 * When {@link #showProgressBar()} has been called the same number of times requested the progress bar will hide
	 * Note: This is reversed with {@link #showProgressBar()}
	 */
	public void hideProgressBar()
	{
		// The bar hides only when the count reaches zero. Two shows and one hide leave it visible.
		// Extra hides push the count below zero, which later shows must make up before a hide
		// takes effect again.
		numberOfProgressBarRequesters--;
		if (numberOfProgressBarRequesters <= 0)
		{
			progressBar.setVisibility(View.GONE);
		}
	}

	public TextView getTitleTextView()
	{
		return textViewTitle;
	}

	/**
	 * Set the font of the title
	 * @param inTypeface the typeface to be used for the title
	 */
	public void setTitleTypeFace(Typeface inTypeface)
	{
		textViewTitle.setTypeface(inTypeface);
	}
	
	/**
	 * Set the color of the title
	 * @param inColor the color to set the title to
	 */
	public void setTitleTextColor(int inColor)
	{
		textViewTitle.setTextColor(inColor);
	}

	/**
	 * Sets the ActionBar background<br>
	 * See {@link LinearLayout#setBackgroundResource(int)} for more info.
	 * @param inResId The backgroundresource
	 */
	public void setActionBarBackground(int inResId)
	{
		linearLayoutContent.setBackgroundResource(inResId);
	}

	/**
	 * Set the title of the actionbar
	 * @param inTitle the title to be displayed by the actionbar
	 */
	public void setTitle(String inTitle)
	{		
		// A null title clears the text rather than keeping the old one.
		if(inTitle == null)
			inTitle = "";
		
		textViewTitle.setText(inTitle);
	}

	public void setTitle(Spanned inTitle)
	{		
		// Unlike the String overload, null keeps the current title.
		if(inTitle != null)
		textViewTitle.setText(inTitle);
	}
	
	
	/**
	 * Set the actionbar icon
	 * @param inIconResId the resource ID to the icon to be used seen next to the actionBar title
	 */
	public void setIcon(int inIconResId)
	{
		imageViewIcon.setImageResource(inIconResId);
		// Ids of 0 or below hide the icon instead of showing an empty view.
		if(inIconResId > 0)
			imageViewIcon.setVisibility(VISIBLE);		
		else
			imageViewIcon.setVisibility(GONE);
	}
	
	public void setIconOnClickListener(View.OnClickListener inOnClickListener)
	{
		imageViewIcon.setOnClickListener(inOnClickListener);
	}
	
	// **********************************************************************
	// Class methods
	// **********************************************************************
	public ImageButton addActionButton(int iconDrawable, View.OnClickListener iOnClickListener)
	{
		// Seperator
		ImageView imageViewSeperator = new ImageView(getContext(), null, R.attr.actionBarSeparatorStyle);
		imageViewSeperator.setLayoutParams(new ViewGroup.LayoutParams((int) getContext().getResources().
				getDimension(R.dimen.actionbar_seperator_width), ViewGroup.LayoutParams.FILL_PARENT));
		
		// Actionbutton
		ImageButton imageButton = new ImageButton(getContext(), null, R.attr.actionBarImageButtonStyle);
		// Width equals the bar height, so image buttons come out square.
		imageButton.setLayoutParams(new ViewGroup.LayoutParams((int) getContext().getResources().getDimension(R.dimen.actionbar_height),
				ViewGroup.LayoutParams.FILL_PARENT));
		imageButton.setImageResource(iconDrawable);
		imageButton.setScaleType(ImageView.ScaleType.CENTER);
		imageButton.setOnClickListener(iOnClickListener);

		// Add the items 
		linearLayoutButtons.addView(imageViewSeperator);
		linearLayoutButtons.addView(imageButton);
		return imageButton;
	}

	public Button addActionButton(String title, View.OnClickListener iOnClickListener)
	{
		// Seperator
		ImageView imageViewSeperator = new ImageView(getContext(), null, R.attr.actionBarSeparatorStyle);
		imageViewSeperator.setLayoutParams(new ViewGroup.LayoutParams((int) getContext().getResources().
				getDimension(R.dimen.actionbar_seperator_width), ViewGroup.LayoutParams.FILL_PARENT));
		
		// Actionbutton
		Button button = new Button(getContext(), null, R.attr.actionBarButtonStyle);
		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		button.setText(title);
		button.setOnClickListener(iOnClickListener);
		// A typeface set earlier is carried over to buttons added afterwards.
		if(typefaceActionButton != null)
			button.setTypeface(typefaceActionButton);

		// Add the items 
		linearLayoutButtons.addView(imageViewSeperator);
		linearLayoutButtons.addView(button);
		return button;
	}

	public void removeActionButton(View view)
	{
		if (view != null)
		{
			int index = linearLayoutButtons.indexOfChild(view);

			// Check if found
			if (index != -1)
			{
				// Remove the view & the leading seperator
				linearLayoutButtons.removeViewAt(index - 1);
				linearLayoutButtons.removeViewAt(index - 1);
			}
		}
	}

	public void clearActionButtons()
	{
		// This also removes the separators.
		linearLayoutButtons.removeAllViews();
	}
	
	public void setActionButtonTypeFace(Typeface inTypeface)
	{
		// The typeface is stored for later buttons and applied to existing ones. ImageButton is
		// not a Button subclass, so image buttons and separators are skipped.
		typefaceActionButton = inTypeface;
		
		for (int i = 0; i < linearLayoutButtons.getChildCount(); i++)
		{
			View view = linearLayoutButtons.getChildAt(i); 
			if (view instanceof Button)
			{
				((Button) view).setTypeface(inTypeface);
			}
		}
	}
}
