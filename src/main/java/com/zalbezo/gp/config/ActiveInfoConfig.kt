package com.zalbezo.gp.config

/** Which of the game's activities and buttons the server turned on. */
data class ActiveInfoConfig(
    val isShowFbButton: Boolean,
    val isMorePayEnabled: Boolean,
    val isFbButtonEnabled: Boolean,
    val isEvaluationEnabled: Boolean,
    val isHotMsgEnabled: Boolean,
    val isQuestionEnabled: Boolean,
    val isAiPoolEnable: Boolean,
    val isDiscordButtonEnabled: Boolean,
    val isGiftCodeEnabled: Boolean,
    val isBbsEnabled: Boolean,
    val isGoogleSignInEnable: Boolean,
    val isFacebookSignInEnable: Boolean
)
