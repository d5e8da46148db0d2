package com.calldorado.services.scraping;

import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.services.JobIntentServiceCDO2;
import com.calldorado.util.UpgradeUtil;

/**
 * Asks the server to look a number up in the country's public directories when its own search
 * found nothing; the answer comes back as COMM_END like any search.
 */
public class DataUtilityService extends JobIntentServiceCDO2 {

    @Override
    protected void onHandleWork(Intent intent) {
        Intent request = new Intent();
        // The fields put below override keys of the same name in the stored bundle.
        request.putExtras(UpgradeUtil.loadBundle(this, "scrape"));
        // The caller's "number" extra is sent under "phone".
        request.putExtra("phone", intent.getStringExtra("number"));
        request.putExtra("country", intent.getStringExtra("country"));
        request.putExtra("prefix", intent.getStringExtra("prefix"));
        request.putExtra("clid", CalldoradoApplication.getInstance(this).getConfigs().getSessionConfig().getCfgClid());
        CalldoradoCommunicationService.enqueue(this, request, DataUtilityService.class.getSimpleName());
    }
}
