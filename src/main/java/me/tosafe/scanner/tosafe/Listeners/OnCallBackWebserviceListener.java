package me.tosafe.scanner.tosafe.Listeners;

import java.util.ArrayList;

/**
 * Listener para capturar eventos de retorno dos serviços de WebService
 */
public interface OnCallBackWebserviceListener<T>{


        /**
         * Receives the whole result list in one call; OnCallBackSingleObjectWebserviceListener is
         * the single-object form.
         */
        boolean onEvent(ArrayList<T> ret);

}
