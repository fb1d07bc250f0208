/*
 * Activity screen for stock queries that puts a title bar fragment and a stock query fragment into
 * its layout and wires the title bar's buttons once the window is attached. Both the title bar's
 * left button and the back key reset the shared load position to -1 before leaving, and the right
 * button opens KuCunQueryUI. The background-loader hooks are left empty, so this screen loads no
 * data itself.
 */
package com.bravodex.huizusellv1.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.operate.SharePOperate;
import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;

public class StockQueryUI extends AbsUI2
{
	public static final String TAG = MainUI.class.getSimpleName();
	
	protected TitleBar titleBar;
	/**
	 * Created in initControl and added to their containers in initMember, so initMember relies on
	 * both already existing.
	 */
	StockQueryFgm stockQueryFgm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so it is in place before the base class's own
		// creation work runs.
		setContentView(R.layout.stock_query_ui_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl()
	{
		titleBar = new TitleBar();
		stockQueryFgm = new StockQueryFgm();
		
	}

	@Override
	protected void initControlEvent()
	{
	}

	@Override
	protected void initMember()
	{
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.stock_container, stockQueryFgm);
		super.setSlideFinishEnabled(false);
	}
	@Override
	public void onAttachedToWindow()
	{
		// The right view at index 1 is made visible and given the query drawable, since it is the
		// button that opens KuCunQueryUI.
		titleBar.setTitle("库存查询");
		titleBar.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.carnumber_query_drawable);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Same reset as in onBackPressed, so both ways of leaving store the same load
				// position.
				SharePOperate.setloadPosition(-1);
				AbsUI.stopUI(ui);
			}
		});
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				startUI(context,KuCunQueryUI.class);
				overridePendingTransition(R.anim.in, R.anim.exit);
			}
		});
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed()
	{
		SharePOperate.setloadPosition(-1);
		super.onBackPressed();
	}

	@Override
	protected void onStartLoader()
	{
	}

	@Override
	protected byte[] doInBackgroundLoader()
	{
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data)
	{
	}

	
}
