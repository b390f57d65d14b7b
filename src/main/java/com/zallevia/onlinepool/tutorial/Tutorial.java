/*
 * Full-screen activity that walks through a sequence of step codes passed in the intent as
 * "tutid", showing one layout per step in a shared container. onCreate sets up the header, the
 * container and the continue button, then calls advance once to show the first step. Each later
 * press of continue calls advance again. When advance runs past the last step it sets RESULT_OK
 * and finishes. The back key is swallowed, so the continue button is the only way forward.
 */
package com.zallevia.onlinepool.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallevia.mpclient.activity.lobby.HeaderFragment;
import com.zallevia.onlinepool.PoolContext;
import com.zallevia.onlinepool.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Tutorial extends FragmentActivity
{
    /**
     * These are the codes expected in the intent array; each one picks the layout that advance
     * shows.
     */
    private static final int STEP_EULA = 0;
    private static final int STEP_CHANGELOG = 1;
    private static final int STEP_AIM = 2;
    private static final int STEP_HIT = 3;

    private LayoutInflater inflater;
    private LinearLayout container;
    private int[] steps;
    private int stepIndex = 0;
    private PoolContext poolContext;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.tutorial);

        Intent i = getIntent();
        // If the extra is missing, steps is null and the first advance throws on steps.length.
        steps = i.getIntArrayExtra("tutid");
        // The cast requires the application object to be a PoolContext.
        poolContext = (PoolContext) getApplicationContext();

        /* Header */

        HeaderFragment headerFragment = (HeaderFragment) getSupportFragmentManager().findFragmentById(R.id.frag_header);
        headerFragment.setTitle("Welcome");

        inflater = (LayoutInflater) poolContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) findViewById(R.id.lay_tutorial_contain);

        // The button must exist before advance runs, since the terms step disables it.
        continueButton = (Button) findViewById(R.id.btn_tutorial_continue);
        continueButton.setOnClickListener(new ContinueClickListener(this));

        // The result stays RESULT_CANCELED unless every step has been passed.
        setResult(Activity.RESULT_CANCELED);

        advance();
    }

    /**
     * Package-private so that EulaCheckListener can enable and disable it.
     */
    Button continueButton;

    /**
     * Shows steps[stepIndex] and then increments stepIndex, so on entry stepIndex is the step to
     * show. For example, with steps {0, 2} the first call shows the terms, the second shows the
     * aim layout, and the third finds 2 >= 2 and finishes with RESULT_OK.
     */
    final void advance()
    {
        if (stepIndex >= steps.length)
        {
            setResult(Activity.RESULT_OK);
            finish();
        }
        else
        {
            // A code that matches no case leaves the previous layout in place but still counts as
            // a step.
            switch (steps[stepIndex])
            {
                case STEP_EULA:
                    {
                        showLayout(R.layout.tutorial_tos);

                        // The button stays off until EulaCheckListener sees the checkbox checked.
                        continueButton.setEnabled(false);

                        // If TOS.txt cannot be opened, the text view shows "Error".
                        final String tos = readTermsOfService(this);
                        ((TextView) findViewById(R.id.txt_tut_eula)).setText(tos);

                        final CheckBox cbAgree = (CheckBox) findViewById(R.id.cb_tutorial_eula_accep);
                        cbAgree.setOnCheckedChangeListener(new EulaCheckListener(this));
                    }
                    break;

                case STEP_CHANGELOG:
                    {
                        showLayout(R.layout.tutorial_changelog);

                        final String cl = readChangelog(this);
                        ((TextView) findViewById(R.id.txt_tut_changelog)).setText(cl);
                    }
                    break;

                case STEP_AIM:
                    {
                        showLayout(R.layout.tutorial_aim);
                    }
                    break;

                case STEP_HIT:
                    {
                        showLayout(R.layout.tutorial_shoot);
                    }
                    break;
            }
        }

        stepIndex++;
    }

    private void showLayout(int layoutId)
    {
        // Clearing first keeps only one step's layout in the container, so findViewById lookups
        // such as txt_tut_eula resolve to the current step.
        container.removeAllViews();
        inflater.inflate(layoutId, container);
    }

    /* static methods */

    public static boolean start(Activity context, int[] steps)
    {
        // This opens the tutorial with startActivity; the method returns true whatever happens.
        Intent i = new Intent(context, Tutorial.class);
        i.putExtra("tutid", steps);
        context.startActivity(i);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Consuming back stops the user from leaving in the middle of the tutorial with the
            // back key.
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /* TextFileReader */

    private static String readChangelog(Activity context)
    {
        // The "Error" value is returned when the asset cannot be opened or a read fails before the
        // whole file is appended.
        String reply = "Error";
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open("changes.txt")));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)
            {
                // Every line gets a '\n', so the text ends with a newline even if the file does
                // not, and "\r\n" line endings become "\n".
                sb.append(line).append('\n');
            }
            reply = sb.toString();

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Closing in finally releases the asset stream on both paths; a failure to close is
            // only logged.
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return reply;
    }

    private static String readTermsOfService(Activity context)
    {
        String reply = "Error";
        BufferedReader br = null;
        // sb stays null when opening fails, which skips the replacements and returns "Error". A
        // read failure partway through still returns the lines read so far, with placeholders
        // filled.
        StringBuilder sb = null;
        try
        {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open("TOS.txt")));
            sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null)
            {
                sb.append(line).append('\n');
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (sb != null)
        {
            reply = sb.toString();
            // Each placeholder token in the asset is replaced by fixed text.
            reply = reply.replace("{PRODUCTNAME}", "Sample Pool");
            reply = reply.replace("{COMPANY}", "Example Developer");
            reply = reply.replace("{TYPE}", "Android application");
            reply = reply.replace("{COUNTRY}", "Germany");
        }
        return reply;
    }
}
