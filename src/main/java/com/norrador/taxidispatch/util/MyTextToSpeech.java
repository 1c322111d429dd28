/*
 * Wraps an Android TextToSpeech engine and speaks text in which runs of periods become timed
 * pauses. The constructor starts the engine, which finishes asynchronously. onInit marks the
 * engine ready and registers this object for utterance progress; until then speakText only logs.
 * Each driver message gets an id that stays in _ids until onDone or onError reports it, which caps
 * pending driver messages at five.
 */
package com.norrador.taxidispatch.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.norrador.taxidispatch.Common;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

//  =============================================================================================
//  MyTextToSpeech
//  =============================================================================================
/*
  Wraps the text to speech engine, for easier treatment!

  Supports the use of '.' periods in the given text to indicate varying pauses..

*/
public class MyTextToSpeech extends UtteranceProgressListener
    implements TextToSpeech.OnInitListener {

    private static final String GOOGLE_ENGINE = "com.google.android.tts";
    /**
     * Set true only by onInit on success; speakText drops text while it is false.
     */
    private boolean                             _bInitiated;
    private TextToSpeech                        _tts;
    /**
     * Ids of driver messages still queued or playing; copy-on-write, so removals from the progress
     * callbacks and size reads in speakText need no locking.
     */
    private final CopyOnWriteArrayList<String>  _ids = new CopyOnWriteArrayList<>();

    public MyTextToSpeech(Context context) {
        try {
            _bInitiated = false;
            // Setup finishes later through onInit, so the engine can't speak as soon as this
            // returns.
            _tts = new TextToSpeech(context, this, GOOGLE_ENGINE);

            List<TextToSpeech.EngineInfo> engines = _tts.getEngines();

            for (TextToSpeech.EngineInfo engine : engines)
                Common.logMessage("TTS Engine: " + engine.name + " | " + engine.label);

            Common.logMessage("TTS default engine: " + _tts.getDefaultEngine());

        } catch (Exception e) {
            Common.logError(e, "MyTextToSpeech");
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            Common.logMessage("TTS initialization successful...");

            _bInitiated = true;

            //  set up the utterance progress listener
            _tts.setOnUtteranceProgressListener(this);

        } else {
            Common.logMessage("TTS initialization failed...");
            _bInitiated = false;
        }
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onDone(String utteranceId) {
        // Empty ids come from general messages, which are never tracked. Removing an id that is
        // not in the list changes nothing, so several pieces sharing one id can each report done.
        if (utteranceId != null && utteranceId.length() > 0) {
            //  shows that this utterance finished
            _ids.remove(utteranceId);
        }
    }

    @Override
    public void onError(String utteranceId) {
        if (utteranceId != null && utteranceId.length() > 0) {
            //  shows that this utterance finished
            _ids.remove(utteranceId);
        }
    }

    public void shutDown() {
        try {
            _tts.shutdown();

        } catch (Exception e) {
            Common.logError(e, "MyTextToSpeech.shutDown");
        }
    }

    //  example 1: "Hello.. Jack."
    //  example 2: "Hello... Jack."
    public void speakText(String text, boolean bDriverMsg) {
        // An empty id means the message is untracked; only driver messages get a UUID.
        String      id = "";

        try {
            if (_bInitiated) {
                if (bDriverMsg) {
                    //  driver messages: at most 5 queued at a time
                    if (_ids.size() < 5) {
                        id = UUID.randomUUID().toString();
                        parseAndPlay(text, id);
                    }

                } else {
                    //  general use
                    parseAndPlay(text, id);
                }

            } else {
                Common.logMessage("TTS - unable to speak text, initialization failed...");
            }

        } catch (Exception e) {
            Common.logError(e, "MyTextToSpeech.speakText");
        }
    }

    /**
     * Splits the text at each run of two or more periods. The text up to and including the first
     * period is spoken, then 500 ms of silence plays for each extra period. "Hello.. Jack." speaks
     * "Hello.", pauses 500 ms and speaks "Jack."; "Hello... Jack." pauses 1000 ms. Every piece
     * uses QUEUE_ADD with the same id, so the pieces play in order after anything already queued.
     */
    private void parseAndPlay(String text, String id) {
        int         start;
        int         end;
        long        len;

        try {
            if (id.length() > 0)
                _ids.add(id);

            start = text.indexOf("..");

            while (start != -1) {
                String temp = text.substring(0, start + 1);
                end = text.length() - 1;
                len = 0;

                start++;
                //  find all trailing PERIOD chars
                while (start < end && text.charAt(start) == '.') {
                    len++;
                    start++;
                }

                //  continue the scan for NEXT text
                text = text.substring(start).trim();

                // A one-character piece, such as a lone "." when the text starts with "..", is not
                // spoken, but its pause still plays.
                if (temp.length() > 1) {
                    if (text.length() == 0)
                        //  no text following the PERIODS
                        _tts.speak(temp, TextToSpeech.QUEUE_ADD, null, id);
                    else
                        _tts.speak(temp, TextToSpeech.QUEUE_ADD, null, id);
                }

                //  500 ms of silence per extra period
                _tts.playSilentUtterance(len * 500, TextToSpeech.QUEUE_ADD, id);

                //  refresh for NEXT round of checking
                start = text.indexOf("..");
            }

            // Speaks what remains after the last run of periods, or the whole text if it had none.
            if (text.length() > 0)
                _tts.speak(text, TextToSpeech.QUEUE_ADD, null, id);

        } catch (Exception e) {
            Common.logError(e, "MyTextToSpeech.parseAndPlay");
        }
    }
}
