package com.ixsadex.connectors.client.api;

import reactor.core.publisher.Mono;

public interface ReceiverMessage<T> {

  /**
   * This method is used to notify the messaging service that the message has been fully processed and is not
   * expected to be delivered again if the current client disconnects.
   *
   * @return a Mono that represents when the message has been fully processed and acknowledged
   */
  Mono<Void> ack();

  /**
   * Counterpart to ack for a message that was not processed, with no result to wait on.
   */
  void negativeAck();

  /**
   * Returns the payload for the received message.
   *
   * @return the payload for the received message.
   */
  T get();

}
