package evbetra.app.speakerlouder90.activities

import androidx.appcompat.app.AppCompatActivity

/** The onboarding video screen; the splash opens it only while onboarding is on. */
class VideoActivity : AppCompatActivity()
