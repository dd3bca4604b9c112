package com.callalin.kartriderrush.core;

/**
 * The bridge between the engine and the activity. The activity registers itself as the listener,
 * and the engine's calls reach it through listener.
 */
public class natives {
	public static EventListener listener;

	public static void setListener(EventListener l) {
		listener = l;
	}

	public static void PushGameState(String state) {
		listener.PushGameState(state);
	}

	public interface EventListener {
		int requestProductInfo(String pids);
		int SetStoreKey(String key);
		int getCarrier();
		String getPhoneNo();
		String getLocale();
		String getLanguage();
		int UserAgreement(String EULAURl);
		int showOKDialog(String msg);
		int showOKCancelDialog(String msg);
		int IsLTEDevice();
		int IsLTEService();
		int CheckCheat(String cheatList);
		int ShowIndicator();
		int HideIndicator();
		int checkArmService();
		int unityAlert(String msg);
		int SetDebugMode(int nDebug);
		int ShowAllNotice(String NoticePath);
		int NexonSocialLaunch(String type, String json1, String json2);
		int showExitDialog();
		void ShowPausePage();
		int PurchaseRequest(String upid);
		void acquireWakeLock();
		void releaseWakeLock();
		String getHttpIp();
		int getStoreType();
		String GetVersion();
		void PushGameState(String state);
		void firstcopyAssets(String assertbundlepath);
		void TakePhoto(String type);
	}
}
