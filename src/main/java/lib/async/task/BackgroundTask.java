package lib.async.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * 화면과 위젯의 비동기 작업 기반 클래스.
 * onPreExecute / doInBackground / onProgressUpdate / onPostExecute / onCancelled 와
 * publishProgress, cancel, isCancelled, executeOnExecutor 는 AsyncTask 의 것을 그대로 쓴다.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * 작업을 병렬로 실행하는 공용 스레드 풀.
     */
    public static Executor getThreadPoolExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
