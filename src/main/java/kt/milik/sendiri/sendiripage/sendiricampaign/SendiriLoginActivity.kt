package kt.milik.sendiri.sendiripage.sendiricampaign

/** The login screen for a login way other than Account Kit. Shows its label from the manifest; back closes it. */
class SendiriLoginActivity : SendiriHtmlActivity()
