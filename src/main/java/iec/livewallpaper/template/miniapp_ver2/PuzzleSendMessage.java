/*
 * Reports the puzzle lock state to a feedback server. It reads the SIM country and device ID,
 * inverts PuzzleMenu.isUnLock into 1 for locked and 0 for unlocked, and builds a "Project-Request"
 * node with the app name and fixed fields. It then posts the node's XML. An empty or failed
 * response shows a "Network error" toast.
 */
package iec.livewallpaper.template.miniapp_ver2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class PuzzleSendMessage
{
    public static void SendMessage(final Context context)
    {
        String country = "";
        String imei = "";
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null)
            {
                // If either telephony call throws, for example for a missing permission, the
                // values not yet read stay empty strings.
                try
                {
                    country = tm.getSimCountryIso();
                    imei = tm.getDeviceId();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        // Inverts the shared flags, so 1 means locked.
        int[] isLocked = new int[PuzzleMenu.isUnLock.length];
        for (int i = 0; i < isLocked.length; i++)
        {
            if (PuzzleMenu.isUnLock[i])
                isLocked[i] = 0;
            else
                isLocked[i] = 1;
        }
        
        String Response = "";
        FeedbackNode node = new FeedbackNode("Project-Request");
        node.addChildren("IMEI", imei);
        node.addChildren("appname", MiniappFunc.getEngAppName(MiniAppLWPAct.miniappAct));
        // Reads indices 0 to 4, so isUnLock needs at least five entries.
        node.addChildren("Puzzle_1", isLocked[0]);
        node.addChildren("Puzzle_2", isLocked[1]);
        node.addChildren("Puzzle_3", isLocked[2]);
        node.addChildren("Puzzle_4", isLocked[3]);
        node.addChildren("Puzzle_5", isLocked[4]);
        node.addChildren("UserName", "Studio");
        node.addChildren("HPNumber", "");
        node.addChildren("FeedBack", "");
        node.addChildren("Email", "");
        node.addChildren("Country", country);
        try
        {
            // A thrown exception is treated like an empty reply and leads to the toast.
            Response = FeedbackXmlParser.sendXML(FeedbackLWPAct.urlHead, node.toXml());
            MiniappFunc.DeBugSword(node.toXml());
        } catch (Exception e)
        {
            Response = "";
        }
        // The hub sends this from its loading thread, so the toast is shown on the main thread.
        if (Response.length() <= 0)
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(context, "Network error", Toast.LENGTH_LONG).show();
                }
            });
    }
}
