/*
 * Lets the user choose a star rating, then builds a panel of selectable reason chips and an
 * optional free-text field from the rating options passed in the launching intent, and returns the
 * choice to the caller. onCreate sets up the toolbar and registers the rating-bar listener before
 * presetting the bar from the intent, so a preset that changes the bar's value fires the listener
 * and draws that rating's options. Each rating change throws away the current result and builds a
 * new one. Chip taps add subtitles to or remove them from that shared result, and the text field's
 * tag records whether its text is required. submitRating checks that text and hands back the
 * result together with the star value.
 */
package com.milador.activity

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.milador.R
import com.milador.custom.MyTextView
import com.milador.util.App
import com.milador.util.Utils
import kotlinx.android.synthetic.main.activity_rating.*
import java.util.ArrayList
import java.util.Locale

class Rating : AppCompatActivity(), View.OnClickListener {

    /**
     * The launching intent must carry this list under "intent_data". Because the property is lazy,
     * the list is first read inside the rating listener, not in onCreate.
     */
    internal val ratings by lazy { intent.getSerializableExtra("intent_data") as ArrayList<com.milador.bean.Rating> }
    private val constant by lazy { App.getApp().constant }
    private val context by lazy { this@Rating }
    internal val utils by lazy { Utils(context) }
    /**
     * Stays null until the chosen star value matches an option. It is replaced on every rating
     * change, so chips picked under an earlier value are dropped.
     */
    var result: com.milador.bean.Rating? = null
    /**
     * Builds one row of chips: full width, horizontal, centred, with an 8dp gap above it.
     */
    internal fun getLinearLayout(): LinearLayout {
        val linearLayout = LinearLayout(context)
        var param = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        param.topMargin = utils.getDp(8)
        linearLayout.layoutParams = param
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.gravity = Gravity.CENTER
        return linearLayout
    }

    /**
     * Builds one chip. A zero width with weight 1 makes the chips in a row share its width
     * equally. The tag starts as false, meaning unselected, and the click handlers read and flip
     * it.
     */
    internal fun getTextView(text: String): MyTextView {
        val activeTypes: MyTextView = MyTextView(context)
        var param = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )
        param.setMargins(utils.getDp(8), utils.getDp(8), utils.getDp(8), utils.getDp(8))
        activeTypes.layoutParams = param
        activeTypes.background = ContextCompat.getDrawable(
            activeTypes.context,
            R.drawable.border_light_grey
        )
        activeTypes.gravity = Gravity.CENTER
        activeTypes.setPadding(0, utils.getDp(8), 0, utils.getDp(8))
        activeTypes.text = text
        activeTypes.setTextColor(
            ContextCompat.getColor(
                activeTypes.context,
                R.color.grey_700
            )
        )
        activeTypes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        activeTypes.tag = false
        return activeTypes
    }

    private fun setIntentDataToViews() {
        // Uses 0 when the extra is absent. Because setListener has already run, a preset that
        // changes the bar's value draws the matching options at once.
        driverRating.rating = intent.getFloatExtra(constant.INTENT_POSITION, 0f)
    }

    private fun setListener() {
        tvSubmit.setOnClickListener(this)
        driverRating.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                // Clears the previous selection, the chips and the text field before matching the
                // new value. Resetting the field's tag to false means an earlier mandatory flag no
                // longer applies.
                result = null
                tvRatingTitle.text = ""
                parentSubTitle.removeAllViews()
                edtOther.visibility = View.GONE
                utils.hideKeyboardOnEditText(edtOther.windowToken)
                edtOther.tag = false
                for (ratingOption in ratings) {
                    // The float is cut to a whole number before the string compare, so a bar value
                    // of 3.5 matches the option whose rating is "3". If no option matches, result
                    // stays null and the panel stays empty.
                    if (ratingOption.rating.equals((rating.toInt()).toString())) {
                        var linearLayout: LinearLayout
                        // Copies the rating and title into a new result whose subtitle list starts
                        // empty and is filled only by chip taps.
                        result = com.milador.bean.Rating(rating = ratingOption.rating, title = ratingOption.title, subTitles = ArrayList())
                        tvRatingTitle.text = ratingOption.title
                        val subTitles = ratingOption.subTitles
                        if (subTitles != null) {
                            linearLayout = getLinearLayout()
                            for (i in subTitles.indices) {
                                // each row holds at most three options
                                if (linearLayout.childCount == 3) {
                                    // A full row is attached before the next chip is added, so
                                    // five subtitles give rows of three and two.
                                    parentSubTitle.addView(linearLayout)
                                    linearLayout = getLinearLayout()
                                }
                                linearLayout.addView(getTextView(subTitles[i]).apply {
                                    setOnClickListener(object : View.OnClickListener {
                                        override fun onClick(v: View?) {
                                            // A true tag means the chip is selected, so this tap
                                            // restores the grey style and takes the subtitle out
                                            // of the result. The else branch fills the chip black
                                            // and adds the subtitle.
                                            if (tag as Boolean) {
                                                background = ContextCompat.getDrawable(
                                                    context,
                                                    R.drawable.border_light_grey
                                                )
                                                setTextColor(ContextCompat.getColor(context, R.color.grey_700))
                                                result?.subTitles?.remove(subTitles[i])
                                            } else {
                                                background = ContextCompat.getDrawable(
                                                    context,
                                                    R.drawable.border_fill_black
                                                )
                                                setTextColor(ContextCompat.getColor(context, R.color.white))
                                                result?.subTitles?.add(subTitles[i])
                                            }
                                            tag = !(tag as Boolean)
                                        }
                                    })
                                })
                                // The Other chip follows only the last subtitle and only when the
                                // flag is "1". It goes into the current row after the size check,
                                // so with three subtitles that row ends up holding four chips.
                                if (i == subTitles.size - 1 && ratingOption.isToShowOtherAsOption != null && ratingOption.isToShowOtherAsOption == "1") {
                                    linearLayout.addView(getTextView(getString(R.string.lbl_other)).apply {
                                        setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                if (tag as Boolean) {
                                                    background = ContextCompat.getDrawable(
                                                        context,
                                                        R.drawable.border_light_grey
                                                    )
                                                    setTextColor(ContextCompat.getColor(context, R.color.grey_700))
                                                    // Deselecting Other hides the field and clears its
                                                    // mandatory flag. Any typed text stays in the field,
                                                    // but submitRating ignores it while the field is
                                                    // hidden.
                                                    edtOther.visibility = View.GONE
                                                    utils.hideKeyboardOnEditText(edtOther.windowToken)
                                                    edtOther.tag = false
                                                } else {
                                                    background = ContextCompat.getDrawable(
                                                        context,
                                                        R.drawable.border_fill_black
                                                    )
                                                    setTextColor(ContextCompat.getColor(context, R.color.white))
                                                    edtOther.visibility = View.VISIBLE
                                                    edtOther.hint = ratingOption.otherOptionHint
                                                    utils.showKeyboard(edtOther)
                                                    // Stores whether the Other text is required, and
                                                    // submitRating reads this before accepting the
                                                    // rating.
                                                    edtOther.tag =
                                                        ratingOption.isOtherAsOptionMandatory != null && ratingOption.isOtherAsOptionMandatory == "1"
                                                }
                                                tag = !(tag as Boolean)
                                            }
                                        })
                                    })
                                }
                            }
                            // Attaches the last, partly filled row, since rows are attached inside
                            // the loop only when they are full.
                            if (linearLayout.childCount > 0) parentSubTitle.addView(
                                linearLayout
                            )
                        }

                        // With no subtitles there is no Other chip to tap, so the field is shown
                        // straight away when the flag is "1".
                        if (ratingOption.isToShowOtherAsOption != null && ratingOption.isToShowOtherAsOption == "1" && ratingOption.subTitles.isNullOrEmpty()) {
                            edtOther.visibility = View.VISIBLE
                            edtOther.hint = ratingOption.otherOptionHint
                            utils.showKeyboard(edtOther)
                            edtOther.tag =
                                ratingOption.isOtherAsOptionMandatory != null && ratingOption.isOtherAsOptionMandatory == "1"
                        }
                    }
                }
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolBar)
        tvTitle.text = getString(R.string.lbl_rating)
        // The back icon is hidden but keeps its click listener, so onClick still handles it if it
        // is shown.
        imgLeft.visibility = View.GONE
        imgLeft.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.drive.driver.R.id.imgLeft -> onBackPressed()
            com.drive.driver.R.id.tvSubmit -> submitRating()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating)
        setupToolbar()
        setListener()
        setIntentDataToViews()
    }

    fun submitRating() {
        // Only a visible field whose tag is true is required. Empty text gets an error and stops
        // the submit.
        if (edtOther.visibility == View.VISIBLE && edtOther.tag as Boolean) {
            if (edtOther.text.toString().isEmpty()) {
                edtOther.error = getString(R.string.error_description)
                return
            }
        }
        if (edtOther.visibility == View.VISIBLE && edtOther.tag as Boolean) {
            // The length check runs only when the limit resource is above zero. For example, with
            // a limit of 10, six characters show the error with 10 put into the message.
            if (resources.getInteger(R.integer.rating_feedback_minimum_character_limit) > 0) {
                if (edtOther.text.toString().length < resources.getInteger(R.integer.rating_feedback_minimum_character_limit)) {
                    edtOther.error = String.format(
                        Locale.ENGLISH,
                        getString(R.string.error_minimum_description),
                        resources.getInteger(R.integer.rating_feedback_minimum_character_limit)
                    )
                    return
                }
            }
        }
        // An optional but visible field is still saved. If result is null the safe call skips the
        // assignment.
        if (edtOther.visibility == View.VISIBLE)
            result?.otherReason = edtOther.text.toString()

        // The result may be null when no option matched. The raw star value is returned
        // separately, so the caller always gets the rating itself.
        setResult(TripSummaryActivity.RESULT_FEEDBACK_RATING, Intent().apply {
            putExtra(constant.INTENT_RESULT, result)
            putExtra(constant.INTENT_POSITION, driverRating.rating)
        })
        finish()
    }
}
