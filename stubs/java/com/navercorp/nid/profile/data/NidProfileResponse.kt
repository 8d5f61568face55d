// Stand-in for the Naver login SDK's profile answer (the SDK is not served): only the member id.
package com.navercorp.nid.profile.data

class NidProfileResponse(val profile: NidProfile?)

class NidProfile(val id: String?)
