package kt.milik.sendiri.sendiripage.sendiricampaign

/** Where launch routing sends a user that may not go on to the home screen. Shows its label from the manifest; back closes it. */
class SendiriOpenAppActivity : SendiriHtmlActivity()
