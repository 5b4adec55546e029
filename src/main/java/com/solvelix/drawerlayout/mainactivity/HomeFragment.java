/*
 * Builds an about-us screen: the fragment inflates the about_us layout, shows a long
 * HTML-formatted text in a scrollable TextView, and wires three buttons to outside apps.
 * onCreateView inflates the view and stores it in rootView before calling init. init then calls
 * initview, so the view lookups run against a view that already exists. Each button builds an
 * intent and starts it from the fragment, to open a web page, compose an email through a chooser,
 * or place a phone call.
 */
package com.solvelix.drawerlayout.mainactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torvivex.solvelix.R;

public class HomeFragment extends Fragment {
    public TextView TVAboutUS;
    Button callButton;
    Button mailButton;
    Button facebookButton;
    /**
     * Kept as a field so initview can look up child views and the mail handler can take a Context
     * for its toast after inflation.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Passing container still lets the layout's root params resolve against the parent.
        rootView = inflater.inflate(R.layout.about_us, container, false);
        init();

        return rootView;
    }

    /**
     * Must run only after rootView is set. findViewById returns null for an id absent from
     * about_us, and the later setText or setOnClickListener call on that field would then throw
     * NullPointerException.
     */
    public void initview() {
        TVAboutUS = (TextView) rootView.findViewById(R.id.TVAboutUs);

        callButton = (Button) rootView.findViewById(R.id.callButtonAboutUS);
        mailButton = (Button) rootView.findViewById(R.id.mailButtonAboutUS);
        facebookButton = (Button) rootView.findViewById(R.id.facebookButtonAboutUS);
    }

    public void init() {
        // Runs first so every view field is filled before the text and listeners below use it.
        initview();
        String aboutusString = "<div><strong>Asslam-U-Walaykum</strong></div><div><br/></div><div>[Sahih Bukhari: Volume 1, Book 11, Number 618]</div><div>Narrated 'Abdullah bin Umar (Radi Allah Anhu): Allah's Apostle (sal-allahu-alleihi-wasallam) said, +The prayer in congregation is twenty seven times" +
                "superior to the prayer offered by person alone.++</div><div>With aim in mind to help every Namazi pray Salah on time with jamm\u2019at and believe in heart of Using technology to make life of Ummah easy and fulfilling;SolveLix \u00a9 application is created.</div><div>SolveLix \u00a9 is an application for Ummah. With this app you can check direction of Qibla and actual real" +
                " time of Salah (jamat) for a specific Masjid or which is near to you. With this app a Namzi can pray with jamm\u2019at on time ; even while travelling and without knowing of jamm\u2019at time of masjids" +
                " in that area. This is a free app available on all android, iphone &amp; Blackberry.</div><div>For your valuable feedback and suggestions about this app Please call us on +915550000100" +
                " or alternatively you can email us on ( info@mosqueapp.example ).If your Masjid is not registered please give a miss call to on +915550000101 or /at above number .</div><div>You can also connect" +
                " with us on www.mosqueapp.example</div><div><br/></div><div>We thank you for using this app and hope it will help you pray Salah on time with jamm\u2019t.</div><div><br/></div><div>Allah Hafiz.</div>" +
                "<div>Developed by : www.devstudio.example</div>";
        // The string is HTML markup, so it has to pass through Html.fromHtml; "&amp;" shows as "&"
        // and each div becomes its own block of text.
        TVAboutUS.setText(Html.fromHtml(aboutusString));
        // Lets the TextView scroll its own content when the text is taller than the view.
        TVAboutUS.setMovementMethod(new ScrollingMovementMethod());

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http URI hands the page to whichever installed app handles
                // web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleMosqueApp"));
                startActivity(browserIntent);
            }
        });

        mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type limits the chooser to apps that handle email messages.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                        "contact@mosqueapp.example"
                });
                i.putExtra(Intent.EXTRA_SUBJECT, "Meri Masjid Android app");
                i.putExtra(Intent.EXTRA_TEXT, " ");
                try {
                    // The chooser asks the user to pick an app each time. If no activity can take
                    // the intent, ActivityNotFoundException is caught and a short toast appears
                    // instead.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (ActivityNotFoundException exception) {
                    Toast.makeText(rootView.getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call at once without showing the dialer. The platform
                // requires the CALL_PHONE permission for this, and startActivity throws
                // SecurityException without it.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:5550000100"));
                startActivity(callIntent);
            }
        });

    }

}
