package app.rate;

/**
 * which is the DialogInterface.BUTTON_* constant of the pressed button.
 */
public interface RateButtonListener {
    void onClickButton(int which);
}
