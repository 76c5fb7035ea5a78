/*
 * Tracks one named ad placement as an integer state in m_response, which the SDK listener
 * callbacks move from BUSY to READY, SHOW, DISMISS or REWARD, or to FAILURE. Request builds a
 * fresh TJPlacement and asks for content unless the state is already READY, and m_auto makes
 * onContentReady show the content as soon as it arrives. The owning HunexTapjoy supplies the
 * progress dialog, the alert dialog, the balance refresh and the currency award that the callbacks
 * trigger. Callers poll the state through GetResponse and the Is* predicates.
 */
package com.melrabex.tapjoy;

import android.app.Activity;

import com.ies_net.artemis.HunexArtemisActivity;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

public class HunexTJPlacement
{
	private Activity				m_activity = null;
	private TJPlacement				m_placement = null;
	private String					m_name = null;
	/**
	 * Starts as NOT_ACTIVE. Only READY stops Request from building a new TJPlacement.
	 */
	private int						m_response = TAPJOY_RESPONSE_NOT_ACTIVE;
	private boolean					m_popup = false;
	/**
	 * Set from the show argument of Request and cleared after one automatic show.
	 */
	private boolean					m_auto = false;
	private HunexTapjoy				m_tapjoy = null;

	public static final int			TAPJOY_RESPONSE_FAILURE = -1;
	public static final int			TAPJOY_RESPONSE_NOT_ACTIVE = 0;
	public static final int			TAPJOY_RESPONSE_CONNECT = 1;
	public static final int			TAPJOY_RESPONSE_BUSY = 2;
	public static final int			TAPJOY_RESPONSE_READY = 3;
	public static final int			TAPJOY_RESPONSE_SUCCESS = 4;
	public static final int			TAPJOY_RESPONSE_SHOW = 5;
	public static final int			TAPJOY_RESPONSE_DISMISS = 6;
	public static final int			TAPJOY_RESPONSE_REWARD = 7;
    /**
     * Assigned only by HunexTapjoy for its connection state, never to a placement's m_response.
     */
    public static final int			TAPJOY_RESPONSE_NOT_CONNECT = -1000;

	HunexTJPlacement(Activity activity, String name, HunexTapjoy tapjoy)
	{
		m_activity = activity;
		m_name = name;
		m_tapjoy = tapjoy;
		m_response = TAPJOY_RESPONSE_NOT_ACTIVE;
	}

	//準備完了でなければPlacementを作成してコンテンツを要求する
	public void Request(boolean show)
	{
		// A placement already in READY is not requested again. With show it is shown now, which
		// also closes a progress dialog opened for it.
		if (IsReady() == false)
		{
			// BUSY is set before the placement exists, so pollers see activity until a callback
			// replaces it.
			m_response = TAPJOY_RESPONSE_BUSY;
			m_auto = show;
			//Placementの作成
			m_placement = new TJPlacement(m_activity, m_name, new TJPlacementListener()
			{
				@Override
				public void onRequestSuccess(TJPlacement placement)
				{
					//コンテンツがない場合は終了扱いにする
					if (!placement.isContentAvailable())
					{
						// With no content the wait ends as DISMISS, so IsFinish stops waiting.
						// With content, the state stays BUSY until onContentReady.
						m_tapjoy.DismissDialog();
						m_response = TAPJOY_RESPONSE_DISMISS;
					}
				}

				@Override
				public void onRequestFailure(TJPlacement placement, final TJError error)
				{
					// m_activity must be a HunexArtemisActivity, or this cast throws
					// ClassCastException.
					HunexArtemisActivity activity = (HunexArtemisActivity)m_activity;
					m_response = TAPJOY_RESPONSE_FAILURE;
					m_tapjoy.DismissDialog();
					//ダイアログが閉じるのを待つ
					while (m_tapjoy.IsDismissDialog() == false)
					{
						activity.Sleep(16);
					}
					m_tapjoy.AlertDialog("Server Error With Status Code:" + String.valueOf(error.code));
				}

				@Override
				public void onContentReady(TJPlacement placement)
				{
					//コンテンツの準備完了(オートとマニュアルで処理を分ける)
					m_response = TAPJOY_RESPONSE_READY;
					if (m_auto == true)
					{
						m_placement.showContent();
						// Cleared after showing, so a later onContentReady on this placement only
						// sets READY.
						m_auto = false;
					}
				}

				@Override
				public void onContentShow(TJPlacement placement)
				{
					//コンテンツの表示
					m_tapjoy.DismissDialog();
					m_response = TAPJOY_RESPONSE_SHOW;
				}

				@Override
				public void onContentDismiss(TJPlacement placement)
				{
					//コンテンツの消滅
					m_tapjoy.CurrencyBalance();
					m_response = TAPJOY_RESPONSE_DISMISS;
				}

				@Override
				public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId)
				{
				}

				@Override
				public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity)
				{
					//コンテンツの完了
					m_tapjoy.Reward(quantity);
					m_response = TAPJOY_RESPONSE_REWARD;
				}
			});
			//コンテンツの取得(読み込み)
			m_placement.requestContent();
		}
		else if (show == true)
		{
			Show();
		}
	}

	//コンテンツの表示
	public boolean Show()
	{
		boolean result = false;

		// m_placement must already exist. The static Show calls this only when READY, and only
		// callbacks of a created placement set that state. A false result leaves m_response
		// unchanged.
		if (m_placement.isContentAvailable() && m_placement.isContentReady())
		{
			m_placement.showContent();
			result = true;
		}
		return result;
	}

	//コンテンツを受け取っているときはBUSY
	public int GetResponse()
	{
		return m_response;
	}

	//準備完了でないときはfalseを返す
	public boolean IsReady()
	{
		return (m_response == TAPJOY_RESPONSE_READY);
	}

	public boolean IsFailure()
	{
		return (m_response == TAPJOY_RESPONSE_FAILURE);
	}

	public boolean IsDismiss()
	{
		return (m_response == TAPJOY_RESPONSE_DISMISS);
	}

	public boolean IsBusy()
	{
		return (m_response == TAPJOY_RESPONSE_BUSY);
	}
};
