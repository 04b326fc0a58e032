/*
 * Both outcomes first dismiss the owner's progress dialog. A failure shows the net_not_ailable
 * string as a short toast. A success decrypts the response body with CryptoUtil and hands any
 * non-empty plaintext to owner.handleRecordsResponse. A null response or empty text is ignored,
 * and an exception from decrypting or handling is printed and swallowed. onStart and onLoading do
 * nothing.
 */
package com.bralerio.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bralerio.R;
import com.bralerio.util.CryptoUtil;
import com.bralerio.util.ProgressDialogHelper;

/**
 * Receives the records request result for RecordFragment2.
 */
class MomentHttpCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String>
{
final RecordFragment2 owner;

    MomentHttpCallback(RecordFragment2 fragment)
    {
        super();
        owner = fragment;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading)
    {
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException e, String msg)
    {
        ProgressDialogHelper.dismissProgress(owner.getActivity());
        Toast.makeText(owner.getActivity(), owner.getResources().getString(R.string.net_not_ailable), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> httpResponse)
    {
        ProgressDialogHelper.dismissProgress(owner.getActivity());
        if (httpResponse != null) {
            try
            {
                String result = CryptoUtil.decrypt(httpResponse.result);
                // TextUtils.isEmpty covers both null and empty decrypted text.
                if (!TextUtils.isEmpty(result))
                {
                    Log.d("Http", "response: D3" + result.toString());
                    owner.handleRecordsResponse(result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }

    @Override
    public void onStart()
    {
    }
}
