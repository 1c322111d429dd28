/*
 * Headless screen that loads shared data from a file, returns it as a string extra in its result
 * and finishes at once. If the launching intent names a response action, it also starts an
 * activity for that action carrying the same data.
 */
package com.norrador.taxidispatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrador.taxidispatch.Common;
import com.norrador.taxidispatch.util.SharedFileHelper;

public class ActivitySharedData extends Activity {
  private static final String RESP_ACTION = "resp_action";
  private static final String SHARED_DATA = "shared_data";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Intent data = null;
    super.onCreate(savedInstanceState);
    try
    {
      data = new Intent();
      String strShared = SharedFileHelper.loadDataFromFile(getApplicationContext());
      data.putExtra(SHARED_DATA, strShared);
      String strResp = getIntent().getStringExtra(RESP_ACTION);
      if (strResp != null) {
        Intent iResp = new Intent();
        iResp.setAction(strResp);
        iResp.putExtra(SHARED_DATA, strShared);
        startActivity(iResp);
      }
    }
    catch (Exception e)
    {
      Common.logError(e, "ActivitySharedData.onCreate");
    }
    // data is null only if creating the Intent threw. A later failure, such as the file load,
    // still returns RESULT_OK with whatever extras were already set.
    if (data == null)
      setResult(Activity.RESULT_CANCELED);
    else
      setResult(Activity.RESULT_OK, data);
    finish();
  }
}
