package diagnosis;

/** Told each line of a network diagnosis as it runs, and the whole report when it ends. */
public interface DiagnoCallback {

    void onDiagnoseProgress(String log);

    void onDiagnoseFinished(String report);
}
