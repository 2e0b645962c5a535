package callback;

/** A day of a calendar was tapped (month 1-12). */
public interface DayClickListener {

    void onDayClick(int year, int month, int day);
}
