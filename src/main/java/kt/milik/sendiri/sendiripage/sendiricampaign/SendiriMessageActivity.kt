package kt.milik.sendiri.sendiripage.sendiricampaign

/** The user's messages, stacked above the home screen when the launch carries a "detail" extra. Shows its label from the manifest; back closes it. */
class SendiriMessageActivity : SendiriHtmlActivity()
