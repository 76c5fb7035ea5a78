/*
 * Bridges a native caller to the Tapjoy SDK. Each static method takes the activity and one string
 * argument, gets the HunexTapjoy held by the HunexArtemisActivity, and returns a short status word
 * or a number as a string. Instance methods start asynchronous SDK calls for connect, balance,
 * spend and award. Their listeners write results into the shared fields m_response, m_balance and
 * m_currency, which the caller then polls through IsBusy, GetBalance and GetResponse. Placements
 * are created by name with CreatePlacement and must exist before Request, Show, IsFinish or a
 * named GetResponse uses them. All placements share one progress dialog and one alert dialog.
 */
package com.melrabex.tapjoy;

import android.app.NativeActivity;
import android.util.Log;

import com.melrabex.ConnectDialog;
import com.melrabex.HunexAlertDialog;
import com.melrabex.Licence;
import com.ies_net.artemis.HunexArtemisActivity;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class HunexTapjoy
{
	private HunexArtemisActivity		m_activity = null;
	private String						m_name = null;
	private String						m_currency = null;
	private int							m_amount = 0;
	/**
	 * -1 until the first successful balance, spend or award response.
	 */
	private int							m_balance = -1;
	private boolean						m_currencyBalance = false;
	private boolean						m_earned = false;
	/**
	 * State of the latest account-level operation. Each new call and each connect callback
	 * overwrites it, and the FAILURE_* codes below show which request failed.
	 */
	private int							m_response = HunexTJPlacement.TAPJOY_RESPONSE_NOT_ACTIVE;
	public static final String			TAG = "HunexTapjoy";
	private HunexAlertDialog m_dialog = null;
    private ConnectDialog m_progress = null;
	/**
	 * Keyed by placement name. Calling CreatePlacement again with the same name replaces the
	 * earlier entry.
	 */
	private Hashtable<String, HunexTJPlacement> m_placements = null;					//エージェント

	public static final int			TAPJOY_RESPONSE_FAILURE_BALANCE = -2000;
	public static final int			TAPJOY_RESPONSE_FAILURE_CONSUME = -2001;
	public static final int			TAPJOY_RESPONSE_FAILURE_REWARD = -2002;

    public HunexTapjoy(HunexArtemisActivity activity)
	{
		m_activity = activity;
		m_placements = new Hashtable<String, HunexTJPlacement>();
		// Stays NOT_CONNECT until the connect callback reports success.
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_NOT_CONNECT;
		m_dialog = new HunexAlertDialog(activity);
        m_progress = new ConnectDialog(activity);
        m_balance = -1;
	}

	//Tapjoyの初期化を行う
	public void Connect(String name)
	{
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		//デバッグ用のログを出力
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		//初期化処理
		Tapjoy.connect(m_activity, name, connectFlags, new TJConnectListener()
		{
			@Override
			public void onConnectSuccess()
			{
                // onConnectSuccess starts a balance request, which sets BUSY. The next line then
                // replaces that with CONNECT until the balance callback writes SUCCESS or
                // FAILURE_BALANCE.
                HunexTapjoy.this.onConnectSuccess();
				m_response = HunexTJPlacement.TAPJOY_RESPONSE_CONNECT;
			}

			@Override
			public void onConnectFailure()
			{
                HunexTapjoy.this.onConnectFail();
				m_response = HunexTJPlacement.TAPJOY_RESPONSE_NOT_CONNECT;
			}
		});
		// Runs right after connect is started, whatever the connect outcome.
		Tapjoy.setDebugEnabled(Licence.DEBUG_ENABLE);
	}

	//初期化成功
	private void onConnectSuccess()
	{
		// Log success message
		Log.e(TAG, "Tapjoy connect call success");
		//コインが変動した際のみ、コールされる
		Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener()
		{
			//ポイントの更新
			@Override
			public void onEarnedCurrency(String currencyName, int amount)
			{
				m_earned = true;
				m_currency = currencyName;
				m_amount = amount;
				Log.i(TAG, "You've just earned " + amount + " " + currencyName);
				CurrencyBalance();
				m_dialog.Start("Congratulations!", "You'v just earned " + String.valueOf(amount) + " " +  currencyName + "!");
			}
		});
		//ポイントの初回取得
		CurrencyBalance();

		//プッシュ通知のための情報設定
		Tapjoy.setGcmSender(Licence.GCM_SENDER_ID);
	}

	//初期化失敗
	private void onConnectFail()
	{
		// Log connect failure message
		Log.e(TAG, "Tapjoy connect call failed");
	}

	public void CreatePlacement(String name)
	{
		HunexTJPlacement placement = new HunexTJPlacement(m_activity, name, this);

		m_placements.put(name, placement);
	}

	//現在保持しているポイント数を取得
	public boolean CurrencyBalance()
	{
		boolean result = false;

		// FAILURE is set first, so an unconnected call returns false with that state. BUSY is set
		// only once the request is actually issued.
		m_response = HunexTJPlacement.TAPJOY_RESPONSE_FAILURE;
		if (IsConnected() == true)
		{
			m_response = HunexTJPlacement.TAPJOY_RESPONSE_BUSY;
			Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener()
			{

				@Override
				public void onGetCurrencyBalanceResponse(String currencyName, int balance)
				{
					m_earned = false;
					m_currency = currencyName;
					m_balance = balance;
					m_response = HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS;
					Log.i(TAG, "getCurrencyBalance returned " + currencyName + ":" + balance);
				}

				@Override
				public void onGetCurrencyBalanceResponseFailure(String error)
				{
					m_response = TAPJOY_RESPONSE_FAILURE_BALANCE;
					Log.i(TAG, "getCurrencyBalance error: " + error);
				}
			});
			// true only means the request was sent. The balance arrives later, so poll
			// GetResponse.
			result = true;
		}
		return result;
	}

	//ポイントの消費
	public boolean Consume(int amount)
	{
		boolean result = false;

		m_response = HunexTJPlacement.TAPJOY_RESPONSE_FAILURE;
		// Unlike CurrencyBalance, this check shows a "Network not connect." alert when the SDK is
		// not connected.
		if (IsConnectedAlert() == true)
		{
			m_response = HunexTJPlacement.TAPJOY_RESPONSE_BUSY;
            // Opens the progress dialog for the spend. Both callbacks close it.
            ConnectDialog();
			Tapjoy.spendCurrency(amount, new TJSpendCurrencyListener()
			{
				@Override
				public void onSpendCurrencyResponse(String currencyName, int balance)
				{
					DismissDialog();
					m_currency = currencyName;
					m_balance = balance;
					m_response = HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS;
					Log.i(TAG, currencyName + ": " + balance);
				}

				@Override
				public void onSpendCurrencyResponseFailure(String error)
				{
                    m_response = TAPJOY_RESPONSE_FAILURE_CONSUME;
                    DismissDialog();
                    // Waits in 16 ms steps for the progress dialog to close before the error alert
                    // opens.
                    while (IsDismissDialog() == false)
                    {
                        m_activity.Sleep(16);
                    }
					m_dialog.Start(null, error);
					Log.i(TAG, "spendCurrency error: " + error);
				}
			});
			result = true;
		}
		return result;
	}

	//ポイントの譲渡
	public boolean Reward(int amount)
	{
		boolean result = false;

		m_response = HunexTJPlacement.TAPJOY_RESPONSE_FAILURE;
		if (IsConnectedAlert() == true)
		{
			m_response = HunexTJPlacement.TAPJOY_RESPONSE_BUSY;
			// No progress dialog is opened for an award, so the failure path shows its alert at
			// once.
			Tapjoy.awardCurrency(amount, new TJAwardCurrencyListener()
			{
				@Override
				public void onAwardCurrencyResponse(String currencyName, int balance)
				{
					m_currency = currencyName;
					m_balance = balance;
					m_response = HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS;
					Log.i("Tapjoy", currencyName + ": " + balance);
				}

				@Override
				public void onAwardCurrencyResponseFailure(String error)
				{
					m_response = TAPJOY_RESPONSE_FAILURE_REWARD;
					m_dialog.Start(null, error);
					Log.i(TAG, "awardCurrency error: " + error);
				}
			});
			result = true;
		}
		return result;
	}

	public void ConnectDialog()
	{
        m_progress.Start();
    }

	public void DismissDialog()
	{
        m_progress.Dismiss();
	}

	public boolean IsDismissDialog()
	{
		return m_progress.IsDismiss();
	}

	//広告を扱うためのエージェント(プレースメント)を取得する
	public HunexTJPlacement GetPlacement(String name)
	{
		// Returns null for a name never passed to CreatePlacement. The static callers use the
		// result without a check, so the placement must be created first.
		HunexTJPlacement placement = m_placements.get(name);

		return(placement);
	}

	//エラーメッセージの表示
	public boolean IsConnectedAlert()
	{
		boolean result = false;

		if (Tapjoy.isConnected() == true)
		{
			result = true;
		}
		else
		{
			m_dialog.Start(null, "Network not connect.");
		}
		return result;
	}

	//Tapjoy初期化の成否
	public boolean IsConnected()
	{
		boolean result = false;

		if (Tapjoy.isConnected() == true)
		{
			result = true;
		}
		return result;
	}

	//ポイント獲得の通知を受けたかを返す
	public boolean IsEarned()
	{
		return m_earned;
	}

	//状態の確認
	public int GetResponse()
	{
		return m_response;
	}

	public String GetCurrency()
	{
		return m_currency;
	}

	public int GetAmount()
	{
		return m_amount;
	}

	public int GetBalance()
	{
		return m_balance;
	}

	public void AlertDialog(String message)
	{
		m_dialog.Start(null, message);
	}

	/* ======================================================= */

	public static String Request(NativeActivity activity, String name)
	{
		// The argument has the form name[:show[:hide]]. For example, "offer:true:true" requests
		// placement "offer", shows it when ready, and opens the progress dialog.
		String[]	names = name.split(":");
		int			index = 0;
		String		result = null;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();
		HunexTJPlacement placement = tapjoy.GetPlacement(names[index++]);

		if (tapjoy.IsConnectedAlert() == false)
		{
			result = "error";
		}
		else
		{
			if (names.length > 1)
			{
				boolean show = names[index++].equals("true");
				//画面を隠すかを選択
				if ((show == true) && (names.length > 2) && (names[index++].equals("true")))
				{
					tapjoy.ConnectDialog();
				}
				placement.Request(show);
			}
			else
			{
				placement.Request(false);
			}
			// Returns "busy" after every request, even when the placement was already READY and
			// show is false.
			result = "busy";
		}
		return result;
	}

	public static String Show(NativeActivity activity, String name)
	{
		// The argument has the form name[:hide]. The hide flag matters only when a new request is
		// needed.
		String[]	names = name.split(":");
		int			index = 0;
		String		result = null;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();
		HunexTJPlacement placement = tapjoy.GetPlacement(names[index++]);

		if (tapjoy.IsConnectedAlert() == false)
		{
			result = "error";
		}
		else
		{
			//リクエストが完了しているかを調べる
			if (placement.IsReady() == true)
			{
				//コンテンツが表示されたか
				result = placement.Show() ?"busy":"wait";
			}
			else
			{
				//画面を隠すかを選択
				if ((names.length > 1) && (names[1].equals("true")))
				{
					tapjoy.ConnectDialog();
				}
				// Request(true) sets m_auto, so onContentReady shows the content without a further
				// Show call.
				placement.Request(true);
				result = "busy";
			}
		}
		return result;
	}

	public static String IsFinish(NativeActivity activity, String name)
	{
		String result = null;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();
		HunexTJPlacement placement = tapjoy.GetPlacement(name);

		if (tapjoy.IsConnectedAlert() == false)
		{
			result = "error";
		}
		else
		{
			// FAILURE is checked first. BUSY, READY, SHOW and REWARD all give "busy", so only
			// failure or dismissal ends the wait.
			if (placement.IsFailure() == true)
			{
				result = "error";
			}
			else if (placement.IsDismiss() == true)
			{
				result = "dismiss";
			}
			else
			{
				result = "busy";
			}
		}
		return result;
	}

	public static String IsBusy(NativeActivity activity, String dummy)
	{
		String result;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();
		int value = tapjoy.GetResponse();

		// Only SUCCESS and BUSY are told apart. CONNECT, FAILURE, NOT_CONNECT and the FAILURE_*
		// codes all become "error".
		if (value == HunexTJPlacement.TAPJOY_RESPONSE_SUCCESS)
		{
			result = "success";
		}
		else if (value == HunexTJPlacement.TAPJOY_RESPONSE_BUSY)
		{
			result = "busy";
		}
		else
		{
			result = "error";
		}
		return result;
	}

	public static String Consume(NativeActivity activity, String amount)
	{
		String result;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();

		// Integer.valueOf throws NumberFormatException when the amount is not a decimal integer.
		result = tapjoy.Consume(Integer.valueOf(amount)) ? "busy" : "error";

		return result;
	}

	public static String Reward(NativeActivity activity, String amount)
	{
		String result;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();

		result = tapjoy.Reward(Integer.valueOf(amount)) ? "busy" : "error";

		return result;
	}

	public static String CurrencyBalance(NativeActivity activity, String dummy)
	{
		String result;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();

		tapjoy.CurrencyBalance();
		// Returns "busy" even when not connected. In that case m_response is FAILURE, so a later
		// IsBusy reports "error".
		result = "busy";
		return result;
	}

	public static String GetBalance(NativeActivity activity, String dummy)
	{
		String result;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();
		int value = tapjoy.GetBalance();

		// Gives "-1" before any balance has arrived.
		result =  String.valueOf(value);

		return result;
	}

	public static String GetResponse(NativeActivity activity, String name)
	{
		String result;

		HunexArtemisActivity	act = (HunexArtemisActivity)activity;
		HunexTapjoy				tapjoy = act.GetTapjoy();

		// An empty name returns the account-level code, and any other name returns that
		// placement's code. For example, "-2001" follows a failed spend.
		if (name.isEmpty() == true)
		{
			int value = tapjoy.GetResponse();
			result = String.valueOf(value);
		}
		else
		{
            HunexTJPlacement placement = tapjoy.GetPlacement(name);
            int value = placement.GetResponse();
            result = String.valueOf(value);
        }
		return result;
	}
}
