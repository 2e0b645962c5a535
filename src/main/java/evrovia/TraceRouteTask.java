/*
 * Runs a network diagnosis against one host and reports it. start2 runs diagnosisRunnable on the
 * calling thread, which hands this object to the diagnosis service as its callback.
 * onDiagnoseFinished then posts the report and the diagnoser's saved request log as two webhook
 * messages.
 */
package evrovia;

import android.content.Context;
import android.util.Log;

import com.dorlebex.http.check.netease.LDNetDiagnoService.LDNetDiagnoService;

import app.config2.HttpManager;
import app.config2.ServerConfigManager;
import app.util2.AppInfo2;

import diagnosis.DiagnoCallback;

/**
 * 对指定主机执行网络诊断，诊断结束后上报诊断结果和错误请求日志。
 */
public class TraceRouteTask extends NetTask implements DiagnoCallback{
    public Context context;
    public String host;
    public TraceRouteTask(Context context,String host) {
        super(host);
        this.context = context;
        this.host = host;
    }

    /**
     * Sends two separate messages, the report first and then the stored log prefixed with Error
     * request:.
     */
    @Override
    public void onDiagnoseFinished(String report) {
        ServerConfigManager.getInstance().notifyListener("traceRoute", "OnNetDiagnoFinished: "+report);
        Log.d("TAG_test7","OnNetDiagnoFinished**: ");
        NetworkDiagnoser.getInstance().sendTextReport(report);
        String logContent="Error request:\t";
        logContent+= NetworkDiagnoser.getInstance().getLog();
        NetworkDiagnoser.getInstance().sendTextReport(logContent);
    }

    @Override
    public void onDiagnoseProgress(String log) {
        Log.d("TAG_test7","OnNetDiagnoFinished: "+log );
    }

    @Override
    public Runnable getRunnable() {
        return diagnosisRunnable;
    }

    /**
     * The field initialiser runs before the constructor body, but context and host are read only
     * inside run, after construction has set them.
     */
    public Runnable diagnosisRunnable = new Runnable()  {
        @Override
        public void run() {
            try {
                Log.d("TAG_test7","run: task " );
                LDNetDiagnoService lDNetDiagnoService = new LDNetDiagnoService(context.getApplicationContext(),
                        ServerConfigManager.getInstance().getAppId()+"",
                        HttpManager.getInstance().getToken(),
                        AppInfo2.getVersionName(),
                        HttpManager.getInstance().getUserId(),
                        "",
                        host,
                        "","", "",
                        "", TraceRouteTask.this
                );
                lDNetDiagnoService.setIfUseJNICTrace(true);
                // Exceptions from creating or starting the service are only logged, and no report
                // is sent then.
                lDNetDiagnoService.execute(new String[0]);
            }
            catch (Exception e){
                Log.d("TAG_test7","run: task error " );
            }
        }
    };
}
