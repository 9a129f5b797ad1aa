/*
 * Shows a voice and sound settings screen whose three sliders read and write system volumes
 * through AudioManager. One slider controls the notification stream. The other two both control
 * the music stream and are kept in step with each other. Each slider is scaled to its stream's
 * maximum, so a slider position is the volume index itself.
 */
package com.milador.activity

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.milador.R
import com.milador.custom.MyTextView
import com.milador.util.App

class SoundSetting : AppCompatActivity(), View.OnClickListener {
    private val context: SoundSetting by lazy { this }
    /**
     * The service is looked up on first use, which happens inside initViews. It is cast because
     * getSystemService returns a plain object.
     */
    private val audioManager by lazy { getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    //initialize views
    private fun initViews() {
        //trip alert
        findViewById<AppCompatSeekBar>(R.id.sbTripAlert).apply {
            // Max and progress both come from the stream, so slider steps equal volume indexes.
            // For example, with a maximum of 7, dragging to 4 sets index 4.
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)
            progress = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    // Only user drags write the volume, because progress set in code arrives with
                    // this flag false. Flags 0 changes the volume without showing the system panel
                    // or playing a sound.
                    if (p2) {
                        audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, p1, 0)
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                }
            })
        }
        //voice
        findViewById<AppCompatSeekBar>(R.id.sbVoice).apply {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    // Voice and navigation share the music stream, so this slider also moves the
                    // navigation slider. That change is made in code, so it reports false and does
                    // not write the volume again or bounce back.
                    if (p2) {
                        //for voice navigation
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, p1, 0)

                        //for navigation volume
                        this@SoundSetting.findViewById<AppCompatSeekBar>(R.id.sbNavigation).progress = p1
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                }
            })
        }
        //navigation
        findViewById<AppCompatSeekBar>(R.id.sbNavigation).apply {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    // Same stream and index as the voice slider, so both sliders keep showing one
                    // shared value.
                    if (p2) {
                        //for navigation volume
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, p1, 0)

                        //for voice navigation
                        this@SoundSetting.findViewById<AppCompatSeekBar>(R.id.sbVoice).progress = p1
                    }
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                }
            })
        }
    }

    //setup toolbar
    private fun setupToolbar() {
        (findViewById<View>(R.id.toolBar) as Toolbar).let {
            setSupportActionBar(it)
            findViewById<MyTextView>(R.id.tvTitle).let {
                //set title
                it.text = getString(R.string.lbl_voice_and_sound)
            }
            findViewById<ImageView>(R.id.imgLeft). let { img_left ->
                //set drawable
                img_left.visibility = View.VISIBLE
                img_left.setImageDrawable(ContextCompat.getDrawable(img_left.context, R.drawable.back_icon))
                //set click
                img_left.setOnClickListener(this)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // The activity is attached to whatever setLocale returns for newBase, so resources loaded
        // later, such as the title string, come through that context.
        App.getApp().setLocale(newBase).also {
            super.attachBaseContext(it)
        }
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when(v?.id) {
            com.drive.driver.R.id.imgLeft -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the next two calls, because both look up its views.
        setContentView(R.layout.activity_sound_setting)
        setupToolbar()
        initViews()
    }
}
