package com.cmcm.cloud.user.b.api.parser;

class BaseRequest {

}
