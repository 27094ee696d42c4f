package me.tosafe.scanner.tosafe.Listeners;

/**
 * Listener para capturar eventos de retorno dos serviços de WebService
 */
public interface OnCallBackSingleObjectWebserviceListener<T> {


    /**
     * Receives a single response object, unlike OnCallBackWebserviceListener, which receives a
     * list.
     */
    boolean onEvent(T response);

}
