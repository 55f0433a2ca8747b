/*
 * Runs a single connectivity check per start and then stops itself; both a missing network and one
 * not yet connected produce the toast.
 */
package kt.milik.sendiri.sendiriservice;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import kt.milik.sendiri.sendiritools.ToastUtil;

/** Checks the network once when started and tells the user when there is none. */
public class SendiriCheckNetWorkService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            ToastUtil.showInfo("Tidak ada koneksi jaringan");
        }
        // Stopping with startId leaves the service running if a newer start has arrived, and
        // START_NOT_STICKY keeps it from being restarted after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
