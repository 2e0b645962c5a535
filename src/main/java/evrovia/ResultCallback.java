package evrovia;

/**
 * Single method, so NetworkDiagnoser passes method references like this::handleBaiduResult.
 */
public interface ResultCallback {
        /**
         * Ping结果回调
         * @param result 1 表示成功，-1 表示失败
         */
        void onResult(int result);
    }
